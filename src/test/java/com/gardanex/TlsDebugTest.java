package com.gardanex;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner; import org.robolectric.annotation.Config;
import java.security.*; import javax.net.ssl.*; import java.net.*; import java.io.*;
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class TlsDebugTest { @Test public void t() throws Exception {
  for (Provider p : Security.getProviders()) System.out.println("PROV " + p.getName());
  System.out.println("KMF " + KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).getProvider());
  System.out.println("KS " + KeyStore.getInstance("PKCS12").getProvider());
  System.setProperty("javax.net.debug", "ssl:handshake");
  com.gardanex.server.CloudServer s = com.gardanex.server.CloudServer.start();
  String host = System.getProperty("gardanex.https.host");
  SSLContext sc = SSLContext.getInstance("SSL"); sc.init(null,null,new SecureRandom());
  System.out.println("CTX " + sc.getProvider());
  HttpsURLConnection c = (HttpsURLConnection) new URL("https://"+host+"/rt/ws/v1/hand/line?key=k&whitelist=w").openConnection();
  c.setSSLSocketFactory(sc.getSocketFactory()); c.setDoOutput(true); c.setRequestMethod("POST");
  try { c.getOutputStream().write("{\"data\":\"x\"}".getBytes()); System.out.println("CODE " + c.getResponseCode()); } catch (Exception e) { e.printStackTrace(System.out); }
  s.stop(); } }
