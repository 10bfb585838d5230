-- the supply rows of the month with their defaults and the SNM wait of the POD
CREATE TABLE giada_m10a AS
SELECT u.cdprerif, u.cdazirif, u.cod_disp, u.ccstaute, u.inizio, u.fine, u.voltura,
	COALESCE(u.data_max, u.inizio) AS data_max, COALESCE(u.data_inst, u.inizio) AS data_inst,
	u.numatric, u.cclettur_inst, u.codice_offerta, u.flmisora, u.flmisbio, u.flazzcon, u.flmiscon,
	u.flmisrea, u.flmispot, u.nuova_fornitura, u.pod_nuovo, u.qttensio, u.cdtardis, u.qtpotenz,
	u.qtpotdis, u.data_out, u.att_f1, u.att_f2, u.att_f3, u.rea_f1, u.rea_f2, u.rea_f3, u.ka, u.kr,
	u.kp, u.cdconmag, u.piva_distributore, u.piva_dispatcher, u.cdcomist, u.ccsubent, l.data_snm
FROM giada_u64 u
LEFT JOIN giada_let l ON l.cdprerif = u.cdprerif
