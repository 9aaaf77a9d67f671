package com.dortaria.universal;

/**
 * Build settings. The server addresses have plain defaults; a run points them elsewhere with the system
 * properties app.domain_url and app.remote_url (the stored custom_domain still wins over DOMAIN_URL).
 */
public final class Config {
    public static final boolean FIREBASE_ANALYTICS = true;
    public static final String DOMAIN_URL = System.getProperty("app.domain_url", "https://dortaria.com");
    public static final String REMOTE_URL = System.getProperty("app.remote_url", "https://dortaria.com/remote-domain.json");

    private Config() { }
}
