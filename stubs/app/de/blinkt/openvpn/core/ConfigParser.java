// Stand-in for de.blinkt.openvpn.core.ConfigParser (library not served here); own code written from
// the callers. Reads the .ovpn lines it needs (remote, port, proto, cipher, auth-user-pass) and keeps
// every other line, <tag> blocks included, as custom options.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ConfigParser {

  public static class ConfigParseError extends Exception {
    public ConfigParseError(String message) {
      super(message);
    }
  }

  /** Each remote line split into words: remote host [port] [proto]. */
  private final List<String[]> remotes = new ArrayList<>();
  private final List<String> customOptions = new ArrayList<>();
  private String port = "1194";
  private boolean useUdp = true;
  private String cipher;
  private boolean userPassAuth;

  public void parseConfig(Reader reader) throws IOException, ConfigParseError {
    BufferedReader in = new BufferedReader(reader);
    String line;
    while ((line = in.readLine()) != null) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
        continue;
      }
      // Words are split on whitespace alone, so a quoted argument with spaces comes apart; the
      // library's parser honours quotes.
      String[] words = line.split("\\s+");
      switch (words[0]) {
        case "remote":
          word(words, 1);
          if (words.length > 2) {
            port(words[2]);
          }
          if (words.length > 3) {
            udp(words[3]);
          }
          remotes.add(words);
          break;
        case "port":
          port = port(word(words, 1));
          break;
        case "proto":
          useUdp = udp(word(words, 1));
          break;
        case "cipher":
          cipher = word(words, 1);
          break;
        case "auth-user-pass":
          userPassAuth = true;
          break;
        default:
          // Inline <ca>, <cert> and <key> blocks stay here as text, whereas the library reads them
          // into the profile's certificate fields.
          customOptions.add(line.startsWith("<") && line.endsWith(">") ? block(in, line) : line);
      }
    }
  }

  public VpnProfile convertProfile() throws ConfigParseError {
    if (remotes.isEmpty()) {
      throw new ConfigParseError("no remote line");
    }
    VpnProfile profile = new VpnProfile();
    profile.mConnections = new Connection[remotes.size()];
    for (int i = 0; i < remotes.size(); i++) {
      String[] words = remotes.get(i);
      Connection connection = new Connection();
      connection.mServerName = words[1];
      connection.mServerPort = words.length > 2 ? words[2] : port;
      connection.mUseUdp = words.length > 3 ? udp(words[3]) : useUdp;
      profile.mConnections[i] = connection;
    }
    profile.mCipher = cipher;
    profile.mUserPassAuth = userPassAuth;
    profile.mCustomConfigOptions = String.join("\n", customOptions);
    return profile;
  }

  private static String word(String[] words, int index) throws ConfigParseError {
    if (words.length <= index) {
      throw new ConfigParseError("missing argument: " + String.join(" ", words));
    }
    return words[index];
  }

  private static String port(String value) throws ConfigParseError {
    try {
      Integer.parseInt(value);
      return value;
    } catch (NumberFormatException e) {
      throw new ConfigParseError("port is not a number: " + value);
    }
  }

  private static boolean udp(String proto) throws ConfigParseError {
    switch (proto) {
      case "udp":
        return true;
      case "tcp":
      case "tcp-client":
        return false;
      default:
        throw new ConfigParseError("unsupported proto: " + proto);
    }
  }

  /** Reads an inline <tag> ... </tag> block whose first line is given, returning it whole. */
  private static String block(BufferedReader in, String first) throws IOException, ConfigParseError {
    String end = "</" + first.substring(1);
    StringBuilder block = new StringBuilder(first);
    String line;
    while ((line = in.readLine()) != null) {
      block.append('\n').append(line);
      if (line.trim().equals(end)) {
        return block.toString();
      }
    }
    throw new ConfigParseError("unterminated block " + first);
  }
}
