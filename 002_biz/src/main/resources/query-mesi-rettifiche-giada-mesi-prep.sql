-- the rows that query-giada.sql reads
CREATE TABLE giada_mesi AS
SELECT m.cdprerif, m.cdazirif, m.cod_disp, m.ccstaute, m.inizio, m.fine, m.voltura, d.data_max,
	m.data_inst, m.numatric, m.cclettur_inst, m.codice_offerta, m.flmisora, m.flmisbio, m.flazzcon,
	m.flmiscon, m.flmisrea, m.flmispot, m.nuova_fornitura, m.pod_nuovo, m.qttensio, m.cdtardis,
	m.qtpotenz, m.qtpotdis, m.data_out, m.att_f1, m.att_f2, m.att_f3, m.rea_f1, m.rea_f2, m.rea_f3,
	m.ka, m.kr, m.kp, m.cdconmag, m.piva_distributore, m.piva_dispatcher, m.cdcomist, m.ccsubent,
	m.data_snm
FROM giada_m10a m
JOIN giada_dtletmax d ON d.cdprerif = m.cdprerif AND d.cod_disp = m.cod_disp
