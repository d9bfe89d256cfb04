package applike.attribution;

import okhttp3.CertificatePinner;

class CertificatePinning {

    private String url;

    CertificatePinning(String url) {
        this.url = url;
    }

    CertificatePinner buildPinner() {
        // With two pins, a certificate chain matching either one is accepted.
        return new CertificatePinner.Builder()
                .add(url, "sha256/WinmtukrGDDxo3K+01HAdmj4diRps82vvBpETpYLkX4=")
                .add(url, "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
                .build();
    }

    boolean isHttps() {
        // Plain prefix test, so any http URL is never pinned.
        return url.startsWith("https");
    }
}
