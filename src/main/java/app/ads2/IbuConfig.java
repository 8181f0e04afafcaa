/*
 * Holds the ibu count parsed from the stored config, plus a static factory instance that is
 * created when the class loads.
 */
package app.ads2;

public final class IbuConfig
{
    public static final IbuConfigFactory factory;
    public int ibuCount;
    
    static {
        factory = new IbuConfigFactory();
    }
    
    public static final class IbuConfigFactory
    {
    }
}
