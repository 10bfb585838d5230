package biz.pelvadex.prebilling.test;

/**
 * Main per avviare i test funzionali di prebilling.
 */
public class PrebillingSamplesTestMain extends PrebillingTestMain {

	/**
	 * Avvia i test.
	 * 
	 * @param args args
	 */
	public static void main(String[] args) {

		PrebillingTestMain main = new PrebillingSamplesTestMain();		
		main.run(args);
	}

	public PrebillingSamplesTestMain() {
		super("samples");
	}

	@Override
	protected Class<?> getTestClass() {
		return PrebillingTest.class;
	}
	
}
