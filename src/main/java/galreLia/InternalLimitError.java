package galreLia;

public final class InternalLimitError
    extends KfError
{

    /**
     * Sets the kind to 0 and the argument to "-1"; the given limit is not used.
     */

	public final InternalLimitError withArgument(int limit) {
        super.kind = 0;
        arguments = new String[]{""+(-1)};
		return this;    
    }
    @Override
    public final String[] getMessages() 
    { return messages;}
    
    /**
     * Only kinds 0 and 1 have templates here; other kinds format as "--error--".
     */
    private static String[] messages = new String[]{
          "Internal limits reached (\\0)."
    , "Unsupported feature (\\0)."
    };
    
}
