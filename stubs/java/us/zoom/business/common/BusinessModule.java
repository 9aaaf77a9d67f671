// Stand-in for the business module's account and domain data, which the native engine fills in
// after login. Plain inputs: getAccountData().setDigitalSignageZak(zak),
// getDomainSettings().setZoomDomain(url).
package us.zoom.business.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BusinessModule {

    private static final BusinessModule INSTANCE = new BusinessModule();

    private final AccountData accountData = new AccountData();
    private final DomainSettings domainSettings = new DomainSettings();

    @NonNull
    public static BusinessModule getInstance() {
        return INSTANCE;
    }

    @NonNull
    public AccountData getAccountData() {
        return accountData;
    }

    @NonNull
    public DomainSettings getDomainSettings() {
        return domainSettings;
    }

    public static class AccountData {
        @Nullable
        private String digitalSignageZak;

        /** The signed-in account's zak token; null when signed out. */
        @Nullable
        public String getDigitalSignageZak() {
            return digitalSignageZak;
        }

        public void setDigitalSignageZak(@Nullable String zak) {
            digitalSignageZak = zak;
        }
    }

    public static class DomainSettings {
        @Nullable
        private String zoomDomain;

        /** The web domain of the account's cloud, e.g. "https://example.test"; null when unknown. */
        @Nullable
        public String getZoomDomain() {
            return zoomDomain;
        }

        public void setZoomDomain(@Nullable String domain) {
            zoomDomain = domain;
        }
    }
}
