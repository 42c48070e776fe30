// Stand-in for the Zendesk support service's identity type (not rebuilt).
package zendesk.core;

public interface Identity {
}
