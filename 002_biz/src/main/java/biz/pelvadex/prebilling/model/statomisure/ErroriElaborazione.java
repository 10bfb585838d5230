/*
 * Lists the outcomes of measure processing as PrebillingError constants, each with a numeric code
 * and an optional message. OK alone has code 0; every other code is 1001 or more. Constants built
 * with the one-argument constructor have a null message, so getMessage is nullable; where present,
 * messages are mostly short lowercase dotted strings such as "piv.notfound".
 */
package biz.pelvadex.prebilling.model.statomisure;

import biz.pelvadex.prebilling.common.PrebillingError;

public enum ErroriElaborazione implements PrebillingError{
	/**
	 * OK's message is the empty string, not null.
	 */
	OK(0,""),
	/**
	 * From here codes rise by one per constant in declaration order, except that 1041 and 1067 are
	 * skipped; they are set by hand, not from ordinal(), so inserting a constant shifts no code,
	 * and nothing here checks that a new code is unused.
	 */
	POD_NOTFOUND(1001),
	POD_NONORARIO(1002),
	POD_ORARIO(1003),
	LETTURA_TECNICA_SOSPESA(1004),
	SNM_NON_ATTESO(1005),
	RESELLER_NOT_FOUND(1006),
	NO_GRUPPO_MISURA(1007),
	FORFAIT(1008),
	SQL_ERROR(1009),
	DATA_NONVALIDA_DISTRIBUTORE(1010),
	/**
	 * OBSOLETO is the first constant with a message; every error declared before it has a null
	 * message.
	 */
	OBSOLETO(1011,"obsoleto"),
	OFFERTA_NOTFOUND(1012),
	INDICE_NOTFOUND(1013),
	CURVA_NOTVALID(1014),
	CURVAINDICI_NOTVALID(1015),
	SPREAD(1016),
	DATA_BEFORESTART(1017),
	MOVIMENTORIFERIMENTO_NOTFOUND(1018),
	STATOPOD_CESSATO(1019),
	STATOPOD_INVALIDO(1020,"statopod.invalido"),
	PIV_NOTFOUND(1021,"piv.notfound"),
	PDO_NOTFOUND(1022),
	CONTRATTO_NOTFOUND(1023),
	PNO_NOTFOUND(1024),
	PRATICA_ANNULLATA(1025),
	DATA_MISURA_AFTER_SWITCHOUT(1026),
	SMIS_NONAPPAIATO(1027,"smis.nonappaiato"),
	INATTESA_SNM(1028),
	COEFF_NONVALIDO(1029),
	MATR_NONVALIDA(1030),
	TOOMANY_VNO(1031),
	POD_DIFFERENT(1032),
	DATE_VOLTURA_DIFFERENT(1033),
	DATE_OVERLAPPED(1034),
	NUOVA_FORNITURA_ORARIA(1035),
	SNM_FORNITURA_ORARIA(1036),
	EXCLUDING_ERROR(1037),
	PIV_DUPLICATE(1038),
	PIV_VIRTUAL_DUPLICATE(1039),
	STATOPOD_FUORI_SEQUENZA(1040),
	STIMATA_DATE_DIFFERENT(1042),
	AFTER_DATE_DIFFERENT(1043),
	BEFORE_DATE_DIFFERENT(1044),
	DATE_INST_DIFFERENT(1045),
	BLOCKING_PIV(1046),
	OFFERTA_COMMERCIALE_NOTFOUND(1047),
	CALENDARIO_NOTFOUND(1048),
	OFFERTA_COMMERCIALE_INCOERENTE(1049),
	MISURA_NOT_ALIGNED(1050),
	SNF_NOTFOUND(1051),
	SNF_TOOMANY(1052),
	K_NOTCOHERENT(1053),
	SMIS_OBSOLETO(1054),
	MISURA_NON_ZERO(1055,"misura.nonzero"),
	SMIS_FITTIZIA(1056),
	/**
	 * From here to the last constant, every entry has a message.
	 */
	LETTURA2G_NON_ULTIMA(1057,"lettura.nonultima"),
	POTENZA_MAX_INVALID(1058,"potmax.invalid"),
	INCOHERENT_MODEL(1059,"incoherent.model"),
	K_NOT_VALID(1060,"notvalid.k"),
	INVALID_FASCIA_VALUE(1061,"invalid.fascia.value"),
	BLOCKING_VOLTURA(1062,"blocking.voltura"),
	RNO_SENZA_VNO(1063,"vno.notfound"),
	RNO_SENZA_SNM(1064,"snm.notfound"),
	LET_TEC_SU_SMIS(1065,"lettec.smis"),
	PRATICA_NOT_HANDLED(1066,"pratica.nothandled"),
	BLOCKING_SMIS(1068,"blocking.smis"),
	BLOCKED_PDO(1069,"blocked.pdo"),
	FORFETTARIO_SCARTATO_MISURE(1070,"forfettario.scartato.misure"),
	FORFETTARIO_SCARTATO_CONTATORE(1071,"forfettario.scartato.contatore"),
	FORFETTARIO_SCARTATO_DATA(1072,"forfettario.scartato.data"),
	HANDLING_SMIS(1073,"smis.handling"),
	BLOCKING_VNO(1074,"vno.blocking"),
	POD_MISURENOTFOUND(1075,"pod.misurenotfound"),
	MISURA_SENZA_CONTRATTO(1076,"misura.senzacontratto"),
	MISSING_INDICE(1077,"missing.indice"),
	LIVELLO_NOTFOUD(1078,"livello.notfound"),
	MISSING_ALIQUOTA(1079,"missing.aliquota"),
	INCONSISTENT_MODEL(1080,"inconsistent.model"),
	INCONSISTENT_CAMBIO_CONTATORE(1081,"inconsitent.cambio.contatore"),
	NO_RILEVAZIONI(1082,"no.rilevazioni"),
	NO_RILEVAZIONI_PERIODO(1083,"no.rilevazioni.periodo"),
	PROFILO_NON_COERENTE(1084,"profilo.incoerente"),
	FASCE_NON_COERENTI(1085,"fasce.incoerenti"),
	INCOMPATIBLE_CALENDAR(1086,"incompatible.calendar"),
	INVALID_RICALENDARIZZAZIONE(1087,"invalid.ricalendarizzazione"),
	INVALID_PRA(1088,"invalid.pra"),
	COMUNE_NOTFOUND(1089,"comune.notFound"),
	INVALID_SWITCHOUT_DATE(1090,"invalid.switchout"),
	STIMATA_ESCLUSA(1091,"stimata.esclusa"),
	INVALID_VALIDITY(1092,"invalid.validity"),
	INCOHERENT_K(1093,"incoherent.k"),
	VOLTURA_ESCLUSA_NO_PIV(1094,"voltura.nopiv"),
	INCOHERENT_TRATTAMENTO(1095,"incoherent.trattamento"),
	GIRO_CONTATORE_SPURIO(1096,"girocontatore.spurio"),
	SUBAPP_NOTFOUND(1097,"subapp.notfound"),
	INCOHERENT_ENDDATES(1098,"incoherent.enddates"),
	INVALID_SEGNANTI(1099,"invalid.segnanti"),
	K_ZERO(1100,"k.zero"),
	MISSING_OPTIONS(1101,"missing.options"),
	INCONSISTENT_DTINDICE(1102,"inconsistent.dtindice"),
	MISSING_DTINDICE(1103,"missing.dtindice"),
	QTINDENE_ZERO(1104,"qtindene.zero"),
	FORFAIT_CHANGED(1105,"forfait changed"),
	PERSEO_NOTFOUND(1106,"perseo.notfound"),
	INCONSISTENT_PREZZO_MEDIO(1107,"inconsistent.prezzo.medio"),
	PERSEO_ERROR(1108,"perseo.error"),
	MISSING_VALORI_PICCO(1109,"missing.valoripicco"),
	STATOPOD_DISALLINEATO(1110,"statopod.disallineato"),
	POD_NOTACTIVE(1111,"pod.notactive"),
	MISURARIFERIMENTO_NOTFOUND(1112,"misurariferimento.notfound"),
	MULTIPUNTO_ANA_NOTFOUND(1113,"multipunto_ana.notfound"),
	FIXING_SWAP_NOTFOUND(1114,"fixing_swap.notfound"),
	RAGGRUPPAMENTO_NOT_FOUND(1115,"raggruppamento.notfound"),
	PREZZO_SCIVOLO_NOTFOUND(1116,"prezzo_scivolo.notfound"),
	INCOHERENT_START_DATES(1117,"incoherent.start_dates"),
	INCOHERENT_END_DATES(1118,"incoherent.end_dates"),
	SWITCH_OBSOLETO(1119,"switch.obsoleto"),
	PREFISSO_POD_NOTFOUND(1120,"prefisso.pod.notfound"),
	FLEE_ZERO(1121,"flee.zero"),
	TOOMANY_DISTRIBUTORI(1122,"toomany.multipli"),
	MISURA_PRESTAZIONE_INESISTENTE(1123,"misura_prestazione.inesistente"),
	RETTIFICA_SMIS(1124,"rettifica.smis");

	/**
	 * codice is what getCodice reports through PrebillingError; it is unrelated to ordinal() and
	 * name().
	 */
	private final int codice;
	private final String message;

	/**
	 * Delegates with a null message, so getMessage returns null for these constants, unlike OK's
	 * "".
	 */
	private ErroriElaborazione(int codice){
		this(codice,null);
	}

	private ErroriElaborazione(int codice, String message){
		this.codice = codice;
		this.message = message;
	}

	@Override
	public int getCodice() {
		return codice;
	}

	@Override
	public String getMessage() {
		return message;
	}

}
