/*
 * Shared table of message templates indexed by error kind; only indexes 1 to 6 are filled, and
 * each \N marks where argument N goes.
 */
package galreLia;

/**
 * Message templates; "\\0", "\\1"... are replaced by the error arguments.
 */
 
public final class Messages {
  public static String[] messages = new String[100];
  static {
    messages[1] = "The file [\\0] could not be loaded.";
    messages[2] = "The file [\\0] could not be wrote.";
    messages[3] = "Deprecated feature. Use \\0 instead.";
    messages[4] = "Options \\0 and \\1 are exclusive.";
    messages[5] = "Missing \\0 option.";
    messages[6] = "Incompatible SOAR model (expected API v1.2.0 or higher).";
  }

}
