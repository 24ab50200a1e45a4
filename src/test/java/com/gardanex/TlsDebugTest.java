package com.gardanex;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.RobolectricTestRunner; import org.robolectric.annotation.Config;
import java.security.*; import javax.net.ssl.*; import java.net.*; import java.io.*;
@RunWith(RobolectricTestRunner.class) @Config(application = android.app.Application.class)
public class TlsDebugTest { @Test public void t() throws Exception {
  com.gardanex.server.CloudServer s = com.gardanex.server.CloudServer.start(); s.stop();
  File kf = new File("/tmp/dbg.p12"); kf.delete();
  new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "cloud", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
      "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", kf.getPath(), "-storepass", "stand-in", "-keypass", "stand-in").inheritIO().start().waitFor();
  KeyStore ks = KeyStore.getInstance("PKCS12"); ks.load(new FileInputStream(kf), "stand-in".toCharArray());
  KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()); kmf.init(ks, "stand-in".toCharArray());
  SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE"); tls.init(kmf.getKeyManagers(), null, null);
  final SSLServerSocket ss = (SSLServerSocket) tls.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
  Thread t = new Thread(() -> { try { SSLSocket so = (SSLSocket) ss.accept(); so.startHandshake(); System.out.println("SERVER OK " + so.getSession().getProtocol()); so.close(); } catch (Throwable e) { System.out.println("SERVER FAIL"); e.printStackTrace(System.out); } });
  t.start();
  SSLContext sc = SSLContext.getInstance("SSL"); sc.init(null,null,new SecureRandom());
  System.out.println("CTX " + sc.getProvider() + " " + java.util.Arrays.toString(sc.getDefaultSSLParameters().getProtocols()));
  try { SSLSocket c = (SSLSocket) sc.getSocketFactory().createSocket("127.0.0.1", ss.getLocalPort()); c.startHandshake(); System.out.println("CLIENT OK"); } catch (Exception e) { System.out.println("CLIENT FAIL " + e); }
  t.join(); } }
