/*
 * Command-line entry point that runs PrebillingTestMain with "test" as its constructor argument
 * and PrebillingGasTest as the test class.
 */
package biz.pelvadex.prebilling.test;

public class PrebillingGasTestMain extends PrebillingTestMain {
 
    public static void main(String[] args) {
        PrebillingTestMain main = new PrebillingGasTestMain();
        main.run(args);
    }
    
    public PrebillingGasTestMain() {
        super("test");
    }

    @Override
    public Class<?> getTestClass() {
        return PrebillingGasTest.class;
    }
    
}
