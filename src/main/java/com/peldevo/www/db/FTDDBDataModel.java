package com.peldevo.www.db;

/**
 * One stored event: its row id and its JSON body.
 */
public class FTDDBDataModel {

    private int id;
    private String body;

    /**
     * Built from one queue row; the stored headers stay in the table.
     */
    public FTDDBDataModel(int id, String body) {
        this.id = id;
        this.body = body;
    }

    public int getId() {
        return id;
    }

    public String getBody() {
        return body;
    }
}
