package galreLia;

/**
 * The type of errors which can occur during 
 * the extraction of classpath
 * 
 */

public final class ClasspathExtractorError
    extends KfError
{
    
    /**
     * Nothing in this class changes these from -1, so ErrorReport prints no source excerpt for
     * these errors, at most the source name.
     */
    private int startOffset = -1, endOffset = -1;

    public  ClasspathExtractorError() {this.startOffset = -1;}

    /**
     * 
     * @return     the start offset, -1 if unknown
     */
    @Override
    public final int getStartOffset() {return this.startOffset;}

    /**
     * 
     * @return     the end offset, -1 if unknown
     */
    @Override
    public final int getEndOffset() {return this.endOffset;}


    /**
     * 
     * @return     the message templates
     */
    @Override
    public final String[] getMessages() {return Messages.messages;}

    /**
     * 
     * @return     true if this is an error report
     */
    @Override
    public final boolean isError() {return true;}

    /**
     * 
     * @return     true if this is a warning report
     */
    @Override
    public final boolean isWarning() {return false;}

    /**
     * 
     * @return     the category name
     */
    @Override
    protected final String getCategoryName()
    {
        // getCategory turns this into "API CLASSPATH EXTRACTOR ERROR".
        return "API CLASSPATH EXTRACTOR" ;
    }

}
