package nl.zendatix.latimpl.auth.authentication;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;

/**
 * a Kerberos KDC (Apache Kerby) on a free localhost TCP port, started once per test JVM, with the
 * users ann/annpw and boss/bosspw; java.security.krb5.conf points at it.
 */
public final class TestKdc {

    public static final String REALM = "LANA.TEST";

    private static SimpleKdcServer kdc;

    public static synchronized void start() throws Exception {
        if (kdc != null) {
            return;
        }
        File dir = Files.createTempDirectory("kdc").toFile();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        kdc = new SimpleKdcServer();
        kdc.setWorkDir(dir);
        kdc.setKdcHost("localhost");
        kdc.setKdcRealm(REALM);
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(port);
        kdc.init();
        kdc.start();
        kdc.createPrincipal("ann", "annpw");
        kdc.createPrincipal("boss", "bosspw");
        // the JDK asks a KDC over UDP first; this one speaks TCP only
        File conf = new File(dir, "jdk-krb5.conf");
        Files.write(conf.toPath(), ("[libdefaults]\n default_realm = " + REALM + "\n udp_preference_limit = 1\n"
                + "[realms]\n " + REALM + " = {\n  kdc = localhost:" + port + "\n }\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("java.security.krb5.conf", conf.getPath());
    }
}
