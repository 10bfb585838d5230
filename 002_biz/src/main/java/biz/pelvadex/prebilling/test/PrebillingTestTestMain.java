package biz.pelvadex.prebilling.test;

/**
 * Main per avviare i test funzionali di prebilling.
 */
public class PrebillingTestTestMain extends PrebillingTestMain {

	/**
	 * Avvia i test.
	 * 
	 * @param args args
	 */
	public static void main(String[] args) {

		PrebillingTestMain main = new PrebillingTestTestMain();		
		main.run(args);
	}

	public PrebillingTestTestMain() {
		super("test");
	}

	@Override
	protected Class<?> getTestClass() {
		return PrebillingTest.class;
	}
	
}
