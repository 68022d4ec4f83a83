package server.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * The book reader's download: the traditional/simplified converter plug-in ZHConvert.jar
 * (ThemeCheckListener → DownloadConfirmListener, ApiUrls.getConverterJarUrl()). The jar is built
 * on each request and holds the class the reader loads, yzmg.dynamic.impl.ZHConverter (the
 * stand-in in stubs/), as found on this server's class path.
 */
public class ReaderEndpoints implements Endpoints {

    static final String CONVERTER_CLASS = "yzmg/dynamic/impl/ZHConverter.class";

    @Override
    public void register(StandInServer server) {
        server.route("/chajian/ZHConvert.jar", new Endpoint() {
            @Override
            public Reply handle(Request r) throws IOException {
                return Reply.bytes("application/java-archive", converterJar())
                        .header("Content-Disposition", "attachment; filename=\"ZHConvert.jar\"");
            }
        });
    }

    static byte[] converterJar() throws IOException {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JarOutputStream jar = new JarOutputStream(bytes, manifest);
        InputStream in = ReaderEndpoints.class.getClassLoader().getResourceAsStream(CONVERTER_CLASS);
        if (in != null) {
            jar.putNextEntry(new JarEntry(CONVERTER_CLASS));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                jar.write(buffer, 0, n);
            }
            in.close();
            jar.closeEntry();
        }
        jar.close();
        return bytes.toByteArray();
    }
}
