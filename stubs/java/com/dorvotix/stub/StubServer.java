package com.dorvotix.stub;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dorvotix.util.Constants;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in (stubs/) for the app's own server and for the weather web service, which can't be had
 * here. It listens on loopback at the port of Constants.host and answers every address the app
 * calls, computing each reply from the data files in stubs/data (StubData) and the parameters
 * sent. What the app posts is kept: reviews and users in memory, complaints, uploaded pictures and
 * device reports under target/stub-uploads. Plain HTTP/1.1, one request a connection; a query may
 * hold unencoded Chinese (UTF-8), as a client that doesn't encode the city name sends it.
 */
public class StubServer {

	static final File DATA = new File("stubs/data");
	static final File UPLOADS = new File("target/stub-uploads");

	/**
	 * System property that a run sets to a part of a request (its address, query or form body,
	 * e.g. "pagenum=2"): each request that holds it gets 503, as from a server that is down.
	 */
	public static final String FAIL = "stub.fail";

	private static ServerSocket server;
	private static StubData data;

	/** Starts the server once; later calls, also from another class loader, do nothing. */
	public static synchronized void start() {
		if (server != null || System.getProperty("stub.server.port") != null) {
			return;
		}
		int port = URI.create(Constants.host).getPort();
		data = new StubData(DATA);
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server can't listen on port " + port, e);
		}
		daemon(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					daemon(() -> serve(socket));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		System.setProperty("stub.server.port", "" + port);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-in server at " + Constants.host);
		Thread.currentThread().join();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		t.start();
	}

	/** A request as read from the socket. */
	static class Request {
		String method, path, query;
		Map<String, String> headers = new HashMap<String, String>();
		byte[] body = new byte[0];
		OutputStream out;
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			Request rq = new Request();
			rq.out = s.getOutputStream();
			String[] first = line(in).split(" ");
			if (first.length < 2) {
				return;
			}
			rq.method = first[0];
			int q = first[1].indexOf('?');
			rq.path = q < 0 ? first[1] : first[1].substring(0, q);
			rq.query = q < 0 ? null : first[1].substring(q + 1);
			for (String h = line(in); !h.isEmpty(); h = line(in)) {
				int c = h.indexOf(':');
				if (c > 0) {
					rq.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
				}
			}
			if ("100-continue".equalsIgnoreCase(rq.headers.get("expect"))) {
				rq.out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
			}
			if (rq.headers.containsKey("content-length")) {
				rq.body = in.readNBytes(Integer.parseInt(rq.headers.get("content-length")));
			}
			handle(rq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** A header line, read as UTF-8 up to CRLF. */
	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				b.write(c);
			}
		}
		return b.toString("UTF-8");
	}

	private static void handle(Request rq) throws IOException {
		try {
			String fail = System.getProperty(FAIL);
			if (fail != null && (rq.path + "?" + rq.query + "&" + new String(rq.body, UTF_8)).contains(fail)) {
				text(rq, 503, "down");
				return;
			}
			Map<String, String> p = params(rq);
			switch (rq.path) {
			case "/jlww/wcc/wccAction!query.dhtml":
			case "/wcc/wccAction!query.dhtml":
				Object reply = data.query(p);
				if (reply == null) {
					text(rq, 404, "unknown index " + p.get("index"));
				} else {
					send(rq, 200, "application/json; charset=UTF-8", JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF_8));
				}
				break;
			case "/jlww/wcc/downAction!downloadpic.dhtml":
			case "/sywwx//wcc/downAction!downloadpic.dhtml":
				file(rq, picture(p.get("path")));
				break;
			case "/jlww/plat/imgAction!downImage.dhtml":
				// global names the picture folder, e.g. picture.path.pjsj: the review pictures
				String global = p.getOrDefault("global", "");
				file(rq, picture(global.substring(global.lastIndexOf('.') + 1) + "/" + p.get("img_path")));
				break;
			case "/jlww/wcc/uploadAction!upload.dhtml":
			case "/jlww/wcc/uploadDpAction!upload.dhtml":
				text(rq, 200, upload(rq, rq.path.contains("uploadDp")));
				break;
			case "/jlww/wcc/wccAction!save.dhtml":
				text(rq, 200, data.report(p));
				break;
			case "/jlww/wcc/wccAction!getDownList.dhtml":
				send(rq, 200, "application/json; charset=UTF-8", JSON.toJSONString(data.downloads(p)).getBytes(UTF_8));
				break;
			case "/userinfo/userinfoAction!saveUserinfo.dhtml":
				text(rq, 200, data.user(p));
				break;
			case "/WeatherWS/getWeatherbyCityName":
				String xml = data.weather(p.get("theCityName"));
				if (xml == null) {
					text(rq, 404, "no weather for " + p.get("theCityName"));
				} else {
					send(rq, 200, "text/xml; charset=UTF-8", xml.getBytes(UTF_8));
				}
				break;
			case "/plat/systemAction!getData.dhtml":
				// the price page (HaiXian_chaxun's WebView)
				String page = data.pricePage(p);
				if (page == null) {
					text(rq, 404, "unknown module " + p.get("moduleId"));
				} else {
					send(rq, 200, "text/html; charset=UTF-8", page.getBytes(UTF_8));
				}
				break;
			case "/wccapk":
			case "/wccapk/sadp.apk":
				file(rq, under(new File(DATA, "files"), "wccapk/sadp.apk"));
				break;
			default:
				// /jlww/<url>: the files of the download list, and wccapk/version.xml
				file(rq, rq.path.startsWith("/jlww/") ? under(new File(DATA, "files"), rq.path.substring(6)) : null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			text(rq, 500, "error: " + e);
		}
	}

	/** Query parameters and, for a form POST, its fields (a multipart body is read by upload). */
	private static Map<String, String> params(Request rq) {
		Map<String, String> p = new HashMap<String, String>();
		decode(rq.query, p);
		String type = rq.headers.getOrDefault("content-type", "");
		if ("POST".equals(rq.method) && !type.startsWith("multipart/")) {
			decode(new String(rq.body, UTF_8), p);
		}
		return p;
	}

	private static void decode(String s, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				p.put(kv.substring(0, i), unescape(kv.substring(i + 1)));
			}
		}
	}

	private static String unescape(String v) {
		try {
			return URLDecoder.decode(v, "UTF-8");
		} catch (Exception e) {
			return v;
		}
	}

	/** Stores a complaint (Tousu) or a review with its pictures (Dianping); the app expects exactly "success". */
	private static String upload(Request rq, boolean review) throws IOException {
		String type = rq.headers.getOrDefault("content-type", "");
		Map<String, byte[]> parts = multipart(rq.body, type.substring(type.indexOf("boundary=") + 9));
		byte[] zip = parts.get("fileInfo");
		String info = parts.containsKey("info") ? new String(parts.get("info"), UTF_8) : "";
		if (zip == null) {
			return "fail";
		}
		if (!review) {
			return data.complaint(zip, info);
		}
		List<byte[]> pictures = new ArrayList<byte[]>();
		List<String> names = new ArrayList<String>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
				if (!e.isDirectory()) {
					names.add(e.getName());
					pictures.add(in.readAllBytes());
				}
			}
		} catch (IOException e) {
			// a review without readable pictures is still a review
		}
		return data.review(info, names, pictures);
	}

	/** The parts of a multipart/form-data body by field name. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] delimiter = ("--" + boundary).getBytes(ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, ISO_8859_1);
			int n = headers.indexOf("name=\"");
			if (n >= 0) {
				String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
				byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
				System.arraycopy(body, headersEnd + 4, content, 0, content.length);
				parts.put(name, content);
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A shipped picture (stubs/data/pic) or an uploaded one (target/stub-uploads/pic). */
	private static File picture(String path) {
		File f = under(new File(DATA, "pic"), path);
		return f != null ? f : under(new File(UPLOADS, "pic"), path);
	}

	static File under(File root, String path) {
		if (path == null || path.contains("..")) {
			return null;
		}
		File f = new File(root, path);
		return f.isFile() ? f : null;
	}

	private static void file(Request rq, File f) throws IOException {
		if (f == null) {
			text(rq, 404, "not found");
			return;
		}
		String name = f.getName();
		// pictures go as plain bytes: the host's URL.getContent() (Meishi_ShowInfo) turns image/* into an image producer
		String type = name.endsWith(".mp4") ? "video/mp4"
				: name.endsWith(".doc") ? "application/msword"
				: name.endsWith(".xml") ? "text/xml; charset=UTF-8"
				: name.endsWith(".html") ? "text/html; charset=UTF-8"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: "application/octet-stream";
		send(rq, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void text(Request rq, int status, String s) throws IOException {
		send(rq, status, "text/plain; charset=UTF-8", s.getBytes(UTF_8));
	}

	private static void send(Request rq, int status, String type, byte[] body) throws IOException {
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Error")
				+ "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		rq.out.write(head.getBytes(UTF_8));
		rq.out.write(body);
		rq.out.flush();
	}
}
