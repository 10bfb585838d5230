/*
 * Walks monthly or daily curves and counts hourly slots by state: each reading's accept calls back
 * visit(NullState) or visit(SetState), raising empty or filled, while the walker raises total and
 * sums attiva and reattiva. getStatoCurva then compares these counts.
 */
package biz.pelvadex.misure.model.rilevazioni;

public class CurveStateVisitor implements RilevazioneStateVisitor {

		private int total;
		private int empty = 0;
		private int filled = 0;
		private double totalAttiva;
		private double totalReattiva;


		public CurveStateVisitor() {
			super();
			this.total = 0;
			this.totalAttiva = 0d;
			this.totalReattiva = 0d;
		}
		
		public double getTotalReattiva() {
			return totalReattiva;
		}
		
		public double getTotalAttiva() {
			return totalAttiva;
		}
		
		/**
		 * empty is tested first, so a curve with no slots (total 0) is MANCANTE; with 744 slots,
		 * 744 empty gives MANCANTE, 744 filled COMPLETA, and 700 filled plus 44 empty INCOMPLETA.
		 */
		public StatoCurva getStatoCurva() {
			StatoCurva stato;
			if (empty == total) {
				stato=StatoCurva.MANCANTE;
			}
			else if (filled == total) {
				stato=StatoCurva.COMPLETA;
			}
			else {
				stato=StatoCurva.INCOMPLETA;
			}
			return stato;
		}
		
		public void visit(CurvaMensile<?> mensile) {
			for (CurvaGiornaliera<?> giornaliera : mensile) {
				visit(giornaliera);
			}
			
		}
		
		/**
		 * Energy totals include unset slots as well as set ones.
		 */
		public void visit(CurvaGiornaliera<?> giornaliera) {
			for (RilevazioneOraria oraria : giornaliera) {
				oraria.accept(this);
				total++;
				totalAttiva+=oraria.getAttiva();
				totalReattiva+=oraria.getReattiva();
			}
			
		}

		@Override
		public void visit(NullState state) {
			empty++;
		}

		@Override
		public void visit(SetState state) {
			filled++;
		}

	}
