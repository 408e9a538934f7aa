/*
 * Base type for reported problems. Subclasses supply the message templates and may override the
 * category name, offsets and error or warning flags. kind selects a template and arguments fill
 * its placeholders; getCategory and formatMessage build the text that gets printed.
 */
package galreLia;

/**
 *      The type for templating errors
 * 
 */
public abstract class KfError 
    extends RuntimeException
{
    public int kind;
    public String[] arguments;
    /**
     * 
     * @return   the message templates
     */
    public abstract String[] getMessages(); 

    /**
     * 
     * @return     true if this is an error report
     */
    
    public boolean isError() { return true;}

    /**
     * 
     * @return     true if this is a warning report
     */
    public boolean isWarning() { return false;}

    /**
     * 
     * @return     the category name
     */
    protected String getCategoryName() { return null;}

    public final String getCategory() {
    	String categoryName = getCategoryName();
    		// For example, the name "API CLASSPATH EXTRACTOR" on an error gives "API CLASSPATH
    		// EXTRACTOR ERROR"; a null name gives just "ERROR" or "WARNING".
    		return ((categoryName == null) ? "" : (categoryName + " ")) + 
                (isWarning() ? "WARNING" : "ERROR"); 
    } 
    public int getStartOffset() { return -1;} 
    public int getEndOffset() { return -1;}

    public static String formatMessage(int errorCode, String[] arguments_, String[] messages_) {
        char[] ret;
        try {
            ret = messages_[errorCode].toCharArray();
        } catch (ArrayIndexOutOfBoundsException e) {
            return  "--error--"; 
        }
        int i = 0;
        char[] arg;
        int length = ret.length;
        while (i < length) {
            if (ret[i] == '\\') {
                int currentArg;
                try {
                    // Only one character after the backslash is read as the index, so \0 to \9 can
                    // be referenced; a non-digit maps to an index with no argument.
                    currentArg = Integer.parseInt(new String(new char[] {ret[i+1]}));
                } catch (NumberFormatException e) {
                    currentArg = 999999;  // Valeur erronée
                }

                try {
                    arg = arguments_[currentArg].toCharArray();
                } catch (ArrayIndexOutOfBoundsException e) {
                    // A missing argument is printed as "??" instead of failing.
                    arg =  new char[] {'?','?'};
                }
                
                int argl=arg.length;
                char[] expanded = new char[length-2+argl];
                System.arraycopy(ret, 0, expanded, 0, i);
                System.arraycopy(arg, 0, expanded, i, argl);
                // The two placeholder characters are dropped, and i then moves past the inserted
                // text so that backslashes inside an argument are not expanded. Example: "Missing
                // \0 option." with argument "x" gives "[M5] - Missing x option." for kind 5.
                System.arraycopy(ret, i+2, expanded, i+argl, expanded.length-i-argl);
                length = length-2+argl;
                i+=argl;
                ret = expanded;
            } else {
                ++i;
            }
        }
        return  "[M" + errorCode + "] - " 
            + new String(ret);
    }

}
