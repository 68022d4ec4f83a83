package server.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Stand-in for the app's own server (every address in unnamed.ApiUrls) and for the two
 * location services it asks, so the app can run and be tested on this machine with no network.
 * A small HTTP server on localhost (com.sun.net.httpserver, no Android classes). Each answer is
 * computed from the request and the state the endpoint groups keep; the data files that say
 * what the app shows (start_config.json, ads.json, ...) are read from the data directory, system property
 * "standin.data" (default stubs/server/standin, relative to the working directory).
 *
 * Endpoint groups: every class of this package named *Endpoints that implements Endpoints is
 * registered at start (see Endpoints). Unknown paths answer 404.
 *
 * Use: StandInServer s = StandInServer.start(0); ApiUrls.setBaseUrl(s.baseUrl()); ... s.stop();
 * Or run main (port from the first argument, default 8866) and start the app with
 * -Dapi.base.url=http://localhost:8866.
 */
public final class StandInServer {

    public static final int DEFAULT_PORT = 8866;

    private final Map<String, Endpoint> routes = new ConcurrentHashMap<String, Endpoint>();
    private final HttpServer server;
    private final ExecutorService executor;
    private final File dataDir;

    private StandInServer(int port) throws IOException {
        dataDir = new File(System.getProperty("standin.data", "stubs/server/standin"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
    }

    /** Starts a server on localhost; port 0 takes any free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        for (Endpoints group : findEndpoints()) {
            group.register(s);
        }
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** For example "http://localhost:8866": the value for ApiUrls.setBaseUrl. */
    public String baseUrl() {
        return "http://localhost:" + port();
    }

    /** The directory of the data files. */
    public File dataDir() {
        return dataDir;
    }

    /** Answers requests to exactly this path (any method) with the endpoint; one endpoint a path. */
    public StandInServer route(String path, Endpoint endpoint) {
        if (routes.putIfAbsent(path, endpoint) != null) {
            throw new IllegalStateException("path registered twice: " + path);
        }
        return this;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint = routes.get(request.path);
            reply = endpoint == null ? Reply.notFound(request.path) : endpoint.handle(request);
        } catch (Exception e) {
            reply = Reply.status(500, "stand-in server error: " + e);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.broken) {
            // chunked reply that stops without its last chunk: the client sees a cut connection
            exchange.sendResponseHeaders(reply.status, 0);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.flush();
            throw new IOException("stand-in server: reply cut on purpose");
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static List<Endpoints> findEndpoints() throws IOException {
        String pkg = StandInServer.class.getPackage().getName();
        String dir = pkg.replace('.', '/');
        TreeSet<String> names = new TreeSet<String>();
        ClassLoader loader = StandInServer.class.getClassLoader();
        Enumeration<URL> urls = loader.getResources(dir);
        for (URL url : Collections.list(urls)) {
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(URLDecoder.decode(url.getPath(), "UTF-8")).listFiles();
                if (files != null) {
                    for (File f : files) {
                        names.add(f.getName());
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    String n = entry.getName();
                    if (n.startsWith(dir + "/") && n.indexOf('/', dir.length() + 1) < 0) {
                        names.add(n.substring(dir.length() + 1));
                    }
                }
            }
        }
        List<Endpoints> groups = new ArrayList<Endpoints>();
        for (String file : names) {
            if (!file.endsWith("Endpoints.class") || file.contains("$") || file.equals("Endpoints.class")) {
                continue;
            }
            String className = pkg + "." + file.substring(0, file.length() - ".class".length());
            try {
                Class<?> c = Class.forName(className, true, loader);
                if (Endpoints.class.isAssignableFrom(c)) {
                    groups.add((Endpoints) c.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException("cannot register " + className, e);
            }
        }
        return groups;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInServer s = start(port);
        System.out.println("stand-in server at " + s.baseUrl() + " (data: " + s.dataDir().getAbsolutePath() + ")");
        Thread.currentThread().join();
    }
}
