// Stand-in for com.wireguard.android.config.Config (library not served here); own code written from
// the callers. Parses WireGuard's [Interface]/[Peer] text into `Key = Value` maps, values as written.
package com.wireguard.android.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Config {

  private Map<String, String> interfaceSection;
  private final List<Map<String, String>> peers = new ArrayList<>();

  /** Fails with IOException on malformed text. */
  public static Config from(InputStream stream) throws IOException {
    Config config = new Config();
    BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
    Map<String, String> section = null;
    String line;
    while ((line = in.readLine()) != null) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      if (line.equalsIgnoreCase("[Interface]")) {
        section = config.interfaceSection = new LinkedHashMap<>();
      } else if (line.equalsIgnoreCase("[Peer]")) {
        section = new LinkedHashMap<>();
        config.peers.add(section);
      } else if (line.startsWith("[")) {
        throw new IOException("unknown section " + line);
      } else if (section == null) {
        throw new IOException("line outside a section: " + line);
      } else {
        int equals = line.indexOf('=');
        if (equals < 0) {
          throw new IOException("line without '=': " + line);
        }
        // Any key is taken as it stands, and a repeated key keeps its last value; the library
        // parses each into typed fields and rejects unknown keys.
        section.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
      }
    }
    if (config.interfaceSection == null) {
      throw new IOException("no [Interface] section");
    }
    return config;
  }

  public List<Map<String, String>> getPeers() {
    return peers;
  }
}
