/*
 * Builds one Retrofit instance and uses it to probe a server address. Retrofit runs over an OkHttp
 * client that logs full request and response bodies and trusts certificates from a PKCS12 keystore
 * packaged as a raw resource. The static trustManager is filled as a side effect of
 * createSocketFactory, which the constructor calls just before passing both to OkHttp, so that
 * order matters. checkServer creates a CloudApi proxy, enqueues an asynchronous call and maps each
 * outcome onto the listener's valid or invalid branch.
 */
package br.com.brisaro.am.iot.cloud;

import android.content.res.Resources;
import android.util.Log;

import app.alarm.codes.ServiceResultCode;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.cloud.model.CloudApi;
import br.com.brisaro.am.iot.cloud.model.protocol.common.EmptyPermission;
import br.com.brisaro.am.iot.utils.JCAMApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CloudClient {

    /**
     * Built once per CloudClient in the constructor; checkServer relies on it being non-null.
     */
    private Retrofit retrofit;

    public CloudClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs headers and full bodies of every request and response.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        // Java evaluates arguments left to right, so createSocketFactory assigns the static
        // trustManager before it is read as the second argument. If the keystore fails to load,
        // both arguments are null.
        httpClient.sslSocketFactory(createSocketFactory(), trustManager);

        // Delegates to the platform default verifier, so the certificate must still match the host
        // name being reached.
        httpClient.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
            }
        });

        // The host comes from the security.host system property, with a fixed fallback, always
        // over https on port 9090; Gson maps JSON bodies onto the response models.
        retrofit = new Retrofit.Builder()
                .baseUrl("https://" + System.getProperty("security.host", "203.0.113.10") + ":9090")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();
    }

    /**
     * Shared by all CloudClient instances and overwritten by each createSocketFactory call; it
     * stays null if that call fails before the assignment.
     */
    private static X509TrustManager trustManager;

    // Builds a socket factory that trusts the certificates of the bundled PKCS12 keystore
    private static SSLSocketFactory createSocketFactory()
    {
        try {
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            Resources resources = JCAMApplication.getAppContext().getResources();
            InputStream rawResource = resources.openRawResource(R.raw.keystore);

            // The finally block closes the raw resource stream whether or not loading succeeds.
            try {
                keystore.load(rawResource, "KEYSTORE_PASSWORD".toCharArray());
            } finally {
                rawResource.close();
            }

            TrustManagerFactory tmFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // Initializing with the keystore makes its certificates the trust anchors in place of
            // the system defaults.
            tmFactory.init(keystore);

            SSLContext ctx = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented; a null SecureRandom lets
            // the provider pick its default.
            ctx.init(null, tmFactory.getTrustManagers(), null);
            trustManager = (X509TrustManager) tmFactory.getTrustManagers()[0];

            return ctx.getSocketFactory();
        } catch (CertificateException e) {
            Log.e("PushdWrapper", "getSSLSocketFactory: ", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e("PushdWrapper", "getSSLSocketFactory: ", e);
        } catch (KeyStoreException e) {
            Log.e("PushdWrapper", "getSSLSocketFactory: ", e);
        } catch (KeyManagementException e) {
            Log.e("PushdWrapper", "getSSLSocketFactory: ", e);
        } catch (IOException e) {
            Log.e("PushdWrapper", "getSSLSocketFactory: ", e);
        }

        return null;
    }

    public void checkServer(String address, final CloudCallbacks.ServerAddressCallback listener) {
        // A null or empty address returns at once without calling the listener at all.
        if(address != null && !address.isEmpty()) {
            CloudApi service = retrofit.create(CloudApi.class);

            Call<EmptyPermission> permissionCall = service.deletePushdIds(address);

            permissionCall.enqueue(new Callback<EmptyPermission>() {
                @Override
                public void onFailure(Call<EmptyPermission> call, Throwable t) {
                    if(listener != null) {
                        listener.onInvalidAddress(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.UNREACHABLE_NSRV_SERVER.getCode()));
                    }
                }

                @Override
                public void onResponse(Call<EmptyPermission> call, Response<EmptyPermission> response) {
                    if(listener != null) {
                        // For a non-2xx response, Retrofit's body() is null, so it counts as
                        // invalid just like an empty body.
                        if(response != null && response.body() != null) {

                            listener.onValidAddress(response.body().toString());
                        } else {
                            listener.onInvalidAddress(JCAMApplication.getStringResourceFromApiResponseCode(ServiceResultCode.UNREACHABLE_NSRV_SERVER.getCode()));
                        }
                    }
                }
            });

        }
    }

}
