package com.brinedor.WortVillen.resources;

/**
 * Wrapper class for the resources.
 */
public final class R {
    private R() {
    }

    public static final class raw {
        public static final int boing = 0x7f0f0000;

        private raw() {
        }
    }

    public static final class drawable {
        public static final int notify_icon_small = 0x7f0800c7;

        private drawable() {
        }
    }

    public static final class string {
        public static final int default_web_client_id = 0x7f10006d;
        public static final int firebase_database_url = 0x7f100074;
        public static final int gcm_defaultSenderId = 0x7f100076;
        public static final int google_api_key = 0x7f100077;
        public static final int google_app_id = 0x7f100078;
        public static final int google_crash_reporting_api_key = 0x7f100079;
        public static final int google_storage_bucket = 0x7f10007a;
        public static final int project_id = 0x7f100087;

        private string() {
        }
    }

}
