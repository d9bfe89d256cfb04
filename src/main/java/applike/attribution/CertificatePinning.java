package applike.attribution;

import okhttp3.CertificatePinner;
import okhttp3.HttpUrl;

class CertificatePinning {

    private String url;

    CertificatePinning(String url) {
        this.url = url;
    }

    CertificatePinner buildPinner() {
        // Pins the URL's host; with two pins, a certificate chain matching either one is accepted.
        String host = HttpUrl.get(url).host();
        return new CertificatePinner.Builder()
                .add(host, "sha256/WinmtukrGDDxo3K+01HAdmj4diRps82vvBpETpYLkX4=")
                .add(host, "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
                .build();
    }

    boolean isHttps() {
        // Plain prefix test, so any http URL is never pinned.
        return url.startsWith("https");
    }
}
