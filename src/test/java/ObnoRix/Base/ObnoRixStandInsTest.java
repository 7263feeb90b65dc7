package ObnoRix.Base;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;

import ObnoRix.SSLClient.TElSimpleSSLClient;

/** The ObnoRix jobs that end at the licence check or run over a stand-in engine, through the library's public calls. */
public class ObnoRixStandInsTest
{
  /** Certificate stores, PKCS#8 and chain validation: the licence check refuses (no key is set). */
  @Test
  public void licenceJobsAreRefused()
  {
    TElX509Certificate cert = new TElX509Certificate(null);
    assertThrows(EElLicenseError.class, () -> new TElFileCertStorage().add(cert, true));
    assertThrows(EElLicenseError.class, () -> new TElFileCertStorage().reload());
    assertThrows(EElLicenseError.class, () -> new TElCacheCertStorage().add(cert, new java.util.Date(), TSBCertificateValidity.cvOk, 0, null));
    assertThrows(EElLicenseError.class, () -> new TElCacheCertStorage().add(cert, true));
    assertThrows(EElLicenseError.class, () -> new TElPKCS8PrivateKey().loadFromBuffer(new byte[16], 0, 16, "pwd"));
  }

  /** Without a crypto provider (none can be made: SBRandom's seed is blank) RSA key generation refuses. */
  @Test
  public void rsaKeyGenerationIsRefused()
  {
    assertThrows(EElPublicKeyCryptoError.class, () -> new TElRSAKeyMaterial().generate(1024));
  }

  /** TElSimpleSSLClient against a local JSSE server with a throwaway key: handshake, OnCertificateValidate, data both ways. */
  @Test
  public void simpleSslClientTalksToLocalTlsServer() throws Exception
  {
    SSLContext ctx = serverContext("TLS");
    SSLServerSocket server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    Thread echo = new Thread(() -> {
      try (SSLSocket s = (SSLSocket) server.accept()) {
        String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII)).readLine();
        OutputStream out = s.getOutputStream();
        out.write(("echo:" + line + "\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        Thread.sleep(200);
      } catch (Exception e) {
        // the test's asserts report it
      }
    });
    echo.start();
    final String[] seen = {null};
    TElSimpleSSLClient client = new TElSimpleSSLClient();
    client.setAddress("127.0.0.1");
    client.setPort(server.getLocalPort());
    client.setOnCertificateValidate(new TSBCertificateValidateEvent((sender, certificate, result) -> {
      seen[0] = certificate.getSubjectRDN().saveToDNString();
      result.Validity = TSBCertificateValidity.cvOk;
    }));
    client.open();
    assertTrue(client.getActive());
    client.sendText("hello\n");
    byte[] buf = new byte[64];
    TSBInteger len = TSBInteger.assign(buf.length);
    client.receiveData(buf, len, false);
    assertEquals("echo:hello\n", new String(buf, 0, len.value, StandardCharsets.US_ASCII));
    assertNotNull(seen[0]);
    client.close(false);
    echo.join(5000);
    server.close();
  }

  /** SASL PLAIN (RFC 4616) and CRAM-MD5 (RFC 2195 example) through the factory. */
  @Test
  public void saslClientsGiveTheRfcTokens()
  {
    TElSASLClient plain = SBSASL.createSASLClient("PLAIN");
    plain.setUserName("tim");
    plain.setPassword("tanstaaftanstaaf");
    assertEquals("\u0000tim\u0000tanstaaftanstaaf", new String(plain.processChallenge(new byte[0]), StandardCharsets.UTF_8));
    assertTrue(plain.getComplete());
    TElSASLClient cram = SBSASL.createSASLClient(new String[] {"GSSAPI", "CRAM-MD5"});
    cram.setUserName("tim");
    cram.setPassword("tanstaaftanstaaf");
    byte[] challenge = "<1896.697170952@postoffice.reston.mci.net>".getBytes(StandardCharsets.US_ASCII);
    assertEquals("tim b913a602c7eda7a495b4e6e7334d3890", new String(cram.processChallenge(challenge), StandardCharsets.UTF_8));
  }

  /** DIGEST-MD5 through the factory: RFC 2831's example exchange (section 4), then a wrong rspauth is refused. */
  @Test
  public void saslDigestMd5GivesTheRfcExchange() throws Exception
  {
    String[][] values = {{"serv-type", "imap"}, {"host", "elwood.innosoft.com"}, {"cnonce", "OA6MHXh6VqTrRk"}};
    TElSASLClient[] clients = new TElSASLClient[2];
    for (int i = 0; i < 2; i++) {
      TElSASLDigestMD5Client c = (TElSASLDigestMD5Client) SBSASL.createSASLClient("DIGEST-MD5");
      c.setUserName("chris");
      c.setPassword("secret");
      c.setOnGetValue(new TSBSASLGetValueEvent((key, value) -> {
        for (String[] v : values)
          if (v[0].equals(key))
            value[0] = v[1];
      }));
      assertEquals("charset=utf-8,username=\"chris\",realm=\"elwood.innosoft.com\",nonce=\"OA6MG9tEQGm2hh\",nc=00000001,"
        + "cnonce=\"OA6MHXh6VqTrRk\",digest-uri=\"imap/elwood.innosoft.com\",response=d388dad90d4bbd760a152321f2143af7,qop=auth",
        new String(c.processChallenge(("realm=\"elwood.innosoft.com\",nonce=\"OA6MG9tEQGm2hh\",qop=\"auth\",algorithm=md5-sess,"
          + "charset=utf-8").getBytes(StandardCharsets.US_ASCII)), StandardCharsets.UTF_8));
      clients[i] = c;
    }
    assertEquals(0, clients[0].processChallenge("rspauth=ea40f60335c427b5527b84dbabcdfffd".getBytes(StandardCharsets.US_ASCII)).length);
    assertTrue(clients[0].getComplete());
    assertThrows(EObnoRixError.class, () -> clients[1].processChallenge("rspauth=ea40f60335c427b5527b84dbabcdfffe".getBytes(StandardCharsets.US_ASCII)));
    assertFalse(clients[1].getComplete());
  }

  /** Tar header block: sized, written and read back through SBTar's codecs. */
  @Test
  public void tarHeaderRoundTrip()
  {
    TElTarEntryLow entry = new TElTarEntryLow();
    SBTar.fillItem(entry);
    System.arraycopy("hello.txt".getBytes(StandardCharsets.US_ASCII), 0, entry.Base.Name, 0, 9);
    System.arraycopy(SBTar.dec2Oct(1234, 11).getBytes(StandardCharsets.US_ASCII), 0, entry.Base.Size, 0, 11);
    System.arraycopy(SBTar.TarMagic.getBytes(StandardCharsets.US_ASCII), 0, entry.UStar.Magic, 0, 8);
    byte[] base = SBTar.baseHeaderToByte(entry.Base);
    byte[] ustar = SBTar.uStarHeaderToByte(entry.UStar);
    assertEquals(257, base.length);
    assertEquals(88, ustar.length);
    TElTarEntryLow back = new TElTarEntryLow();
    SBTar.fillItem(back);
    SBTar.byteToBaseHeader(base, back.Base);
    SBTar.byteToUStarHeader(ustar, back.UStar);
    assertEquals("hello.txt", new String(SBTar.truncArray(back.Base.Name), StandardCharsets.US_ASCII));
    assertEquals(1234, SBTar.oct2Dec(new String(SBTar.truncArray(back.Base.Size), StandardCharsets.US_ASCII)));
    assertEquals(SBTar.TarMagic, new String(back.UStar.Magic, StandardCharsets.US_ASCII));
  }

  private static byte[] der(int tag, byte[]... parts) throws java.io.IOException
  {
    java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
    for (byte[] p : parts)
      body.write(p);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    out.write(tag);
    if (body.size() > 127)
      out.write(0x81);
    out.write(body.size());
    out.write(body.toByteArray());
    return out.toByteArray();
  }

  /** RFC 3161 over TCP: TElSocketTSPClient against a local TSA that grants a token for the sent hash. */
  @Test
  public void socketTspClientGetsAToken() throws Exception
  {
    byte[] hash = java.security.MessageDigest.getInstance("SHA-256").digest("data".getBytes(StandardCharsets.US_ASCII));
    byte[] sha256 = {0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01};
    byte[] imprint = der(0x30, der(0x30, der(0x06, sha256), new byte[] {5, 0}), der(0x04, hash));
    byte[] tstInfo = der(0x30, new byte[] {2, 1, 1}, der(0x06, new byte[] {0x2A, 3}), imprint, new byte[] {2, 1, 7},
      der(0x18, "20260101000000Z".getBytes(StandardCharsets.US_ASCII)));
    byte[] signedData = der(0x30, new byte[] {2, 1, 3}, der(0x31),
      der(0x30, der(0x06, new byte[] {0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 9, 16, 1, 4}), der(0xA0, der(0x04, tstInfo))), der(0x31));
    byte[] token = der(0x30, der(0x06, new byte[] {0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 7, 2}), der(0xA0, signedData));
    byte[] resp = der(0x30, der(0x30, new byte[] {2, 1, 0}), token);
    java.net.ServerSocket tsa = new java.net.ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    final byte[][] request = {null};
    Thread t = new Thread(() -> {
      try (java.net.Socket s = tsa.accept()) {
        java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
        request[0] = new byte[in.readInt()];
        in.readFully(request[0]);
        java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
        out.writeInt(resp.length + 1);
        out.write(5);
        out.write(resp);
        out.flush();
      } catch (java.io.IOException e) {
        // the asserts report it
      }
    });
    t.start();
    TElSocketTSPClient client = TElSocketTSPClient.create(TElSocketTSPClient.class);
    client.setAddress("127.0.0.1");
    client.setPort(tsa.getLocalPort());
    TElTSPReply reply = new TElTSPReply();
    assertEquals(0, client.timestamp(hash, reply));
    t.join(5000);
    tsa.close();
    assertEquals(0, request[0][0]);
    assertEquals(0, reply.ServerResult);
    assertArrayEquals(token, reply.ReplyCMS);
  }

  /** The TSA's 4-byte length header arrives in two reads: the reply (type 6, error text) is still read whole. */
  @Test(timeout = 10000)
  public void socketTspClientReadsASplitHeader() throws Exception
  {
    java.net.ServerSocket tsa = new java.net.ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    Thread t = new Thread(() -> {
      try (java.net.Socket s = tsa.accept()) {
        java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
        in.readFully(new byte[in.readInt()]);
        OutputStream out = s.getOutputStream();
        out.write(new byte[] {0, 0});
        out.flush();
        Thread.sleep(200);
        out.write(new byte[] {0, 5, 6, 'b', 'u', 's', 'y'});
        out.flush();
      } catch (Exception e) {
        // the asserts report it
      }
    });
    t.start();
    TElSocketTSPClient client = TElSocketTSPClient.create(TElSocketTSPClient.class);
    client.setAddress("127.0.0.1");
    client.setPort(tsa.getLocalPort());
    assertEquals(81924, client.timestamp(java.security.MessageDigest.getInstance("SHA-256").digest(new byte[0]), new TElTSPReply()));
    t.join(5000);
    tsa.close();
    assertEquals("busy", client.getErrorMessage());
  }

  /** The certificate OnCertificateValidate gets: a UTCTime validity end in 2049 reads as 2049 (RFC 5280: 00..49 are 20xx). */
  @Test
  public void certificateValidToIn2049() throws Exception
  {
    byte[] alg = der(0x30, der(0x06, new byte[] {0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 1, 1, 11}));
    byte[] validity = der(0x30, der(0x17, "260101000000Z".getBytes(StandardCharsets.US_ASCII)), der(0x17, "491231235959Z".getBytes(StandardCharsets.US_ASCII)));
    byte[] tbs = der(0x30, new byte[] {2, 1, 1}, alg, der(0x30), validity, der(0x30), der(0x30, alg, new byte[] {3, 1, 0}));
    TElX509Certificate cert = new TElX509Certificate(null);
    assertTrue(cert.loadFromBuffer(der(0x30, tbs, alg, new byte[] {3, 1, 0})));
    assertEquals(java.time.Instant.parse("2049-12-31T23:59:59Z"), cert.getValidTo().toInstant());
  }

  /** TElDTLSClient over UDP (its transport through OnSend/OnReceive) against a local JSSE DTLS engine: handshake and an echo. */
  @Test
  public void dtlsClientTalksToLocalDtlsServer() throws Exception
  {
    SSLContext ctx = serverContext("DTLS");
    java.net.DatagramSocket server = new java.net.DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    java.net.DatagramSocket udp = new java.net.DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
    server.setSoTimeout(5000);
    udp.setSoTimeout(5000);
    Thread echo = new Thread(() -> {
      try {
        javax.net.ssl.SSLEngine e = ctx.createSSLEngine();
        e.setUseClientMode(false);
        e.beginHandshake();
        java.nio.ByteBuffer app = java.nio.ByteBuffer.allocate(e.getSession().getApplicationBufferSize());
        java.net.DatagramPacket in = new java.net.DatagramPacket(new byte[e.getSession().getPacketBufferSize()], e.getSession().getPacketBufferSize());
        while (true) {
          javax.net.ssl.SSLEngineResult.HandshakeStatus hs = e.getHandshakeStatus();
          if (hs == javax.net.ssl.SSLEngineResult.HandshakeStatus.NEED_TASK) {
            for (Runnable t; (t = e.getDelegatedTask()) != null; ) t.run();
          } else if (hs == javax.net.ssl.SSLEngineResult.HandshakeStatus.NEED_WRAP) {
            java.nio.ByteBuffer net = java.nio.ByteBuffer.allocate(e.getSession().getPacketBufferSize());
            e.wrap(java.nio.ByteBuffer.allocate(0), net);
            server.send(new java.net.DatagramPacket(net.array(), net.position(), in.getSocketAddress()));
          } else if (hs == javax.net.ssl.SSLEngineResult.HandshakeStatus.NEED_UNWRAP_AGAIN) {
            e.unwrap(java.nio.ByteBuffer.allocate(0), app);
          } else {
            server.receive(in);
            app.clear();
            e.unwrap(java.nio.ByteBuffer.wrap(in.getData(), 0, in.getLength()), app);
            if (app.position() > 0) {
              java.nio.ByteBuffer net = java.nio.ByteBuffer.allocate(e.getSession().getPacketBufferSize());
              e.wrap(java.nio.ByteBuffer.wrap(("echo:" + new String(app.array(), 0, app.position(), StandardCharsets.US_ASCII)).getBytes(StandardCharsets.US_ASCII)), net);
              server.send(new java.net.DatagramPacket(net.array(), net.position(), in.getSocketAddress()));
              return;
            }
          }
        }
      } catch (Exception e) {
        // the test's asserts report it
      }
    });
    echo.start();
    StringBuilder got = new StringBuilder();
    ObnoRix.SSLClient.TElDTLSClient client = new ObnoRix.SSLClient.TElDTLSClient();
    client.setOnSend(new ObnoRix.SSLCommon.TSBSendEvent((sender, data) -> {
      try { udp.send(new java.net.DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), server.getLocalPort())); }
      catch (java.io.IOException e) { throw new RuntimeException(e); }
    }));
    client.setOnReceive(new ObnoRix.SSLCommon.TSBReceiveEvent((sender, buffer, maxSize, received) -> {
      java.net.DatagramPacket p = new java.net.DatagramPacket(buffer, maxSize);
      try { udp.receive(p); } catch (java.io.IOException e) { throw new RuntimeException(e); }
      received.value = p.getLength();
    }));
    client.setOnData(new ObnoRix.SSLCommon.TSBDataEvent((sender, data) -> got.append(new String(data, StandardCharsets.US_ASCII))));
    client.setOnCertificateValidate(new TSBCertificateValidateEvent((sender, certificate, result) -> result.Validity = TSBCertificateValidity.cvOk));
    client.open();
    for (int i = 0; i < 20 && !client.getActive(); i++)
      client.dataAvailable();
    assertTrue(client.getActive());
    client.sendData("hello".getBytes(StandardCharsets.US_ASCII), 0, 5);
    for (int i = 0; i < 5 && got.length() == 0; i++)
      client.dataAvailable();
    assertEquals("echo:hello", got.toString());
    echo.join(5000);
    server.close();
    udp.close();
  }

  /** A server context of the given protocol with a throwaway RSA key made by the JDK's keytool. */
  private static SSLContext serverContext(String protocol) throws Exception
  {
    File dir = Files.createTempDirectory("obnorix-tls").toFile();
    File ks = new File(dir, "server.p12");
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "srv", "-keyalg", "RSA",
      "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore", ks.getPath(),
      "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
    assertEquals(0, p.waitFor());
    KeyStore store = KeyStore.getInstance("PKCS12");
    try (FileInputStream in = new FileInputStream(ks)) { store.load(in, "changeit".toCharArray()); }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(store, "changeit".toCharArray());
    SSLContext ctx = SSLContext.getInstance(protocol);
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }
}
