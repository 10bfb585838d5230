/*
 * Checked exception that carries another exception as its cause.
 */
package biz.pelvadex.prebilling.test;

public class TestInvalidParameterValue extends Exception
{

    private static final long serialVersionUID = 1L;

    public TestInvalidParameterValue(Exception e)
    {
        super(e);
    }

}
