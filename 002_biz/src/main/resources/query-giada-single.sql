-- supply rows of one POD for the month, as query-giada.sql gives them after the full scan
SELECT p.cdprerif, p.cdazirif, p.cod_disp, p.ccstaute, p.inizio, p.fine, p.voltura,
	max(COALESCE(p.data_max, p.inizio)) OVER (PARTITION BY p.cod_disp) AS data_max,
	COALESCE(p.data_inst, p.inizio) AS data_inst, p.numatric, p.cclettur_inst, p.codice_offerta,
	p.flmisora, p.flmisbio, p.flazzcon, p.flmiscon, p.flmisrea, p.flmispot, p.nuova_fornitura,
	p.pod_nuovo, p.qttensio, p.cdtardis, p.qtpotenz, p.qtpotdis, p.data_out, p.att_f1, p.att_f2,
	p.att_f3, p.rea_f1, p.rea_f2, p.rea_f3, p.ka, p.kr, p.kp, p.cdconmag, p.piva_distributore,
	p.piva_dispatcher, p.cdcomist, p.ccsubent, f.data_snm,
	(SELECT nuparame FROM tpar030 WHERE cdparame = 'CCALLGRU') AS ccallgru
FROM giada_pod p
LEFT JOIN (
	SELECT DISTINCT ON (cdprerif) cdprerif, data_snm
	FROM matricole_fittizie
	WHERE ccletape = :ccletape AND inizio < to_date(:end_date, 'yyyy-mm-dd')
	ORDER BY cdprerif, inizio DESC
) f ON f.cdprerif = p.cdprerif
WHERE trim(p.cdprerif) = :cdprerif
	AND p.inizio < to_date(:end_date, 'yyyy-mm-dd')
	AND (p.fine IS NULL OR p.fine >= to_date(:start_date, 'yyyy-mm-dd'))
ORDER BY p.cdprerif, p.cod_disp, p.inizio
