"""Geo-IP web service stand-in (not part of the app): the app's external-IP lookup asks a public
geo-IP service that can't be had here. This answers GET /json/ on 127.0.0.1:80 with a JSON object
whose "ip" is the address the request came from. stubs/hosts points the service's name at this
machine; the build passes it to the JVM as jdk.net.hosts.file. Run as root (port 80)."""
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.split("?")[0] != "/json/":
            self.send_error(404)
            return
        body = (json.dumps({"ip": self.client_address[0]}) + "\n").encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("127.0.0.1", 80), Handler).serve_forever()
