-- the months of those measures that fall in a dispatcher contract of the POD
INSERT INTO mesi_rettifiche (anno_mese, pod_id)
SELECT DISTINCT t1.anno_mese, t1.pod_id
FROM mesi_rettifiche_tmp1 t1
JOIN mesi_rettifiche_tmp2 t2 ON t2.pod_id = t1.pod_id
	AND to_char(t2.inizio, 'yyyymm') <= t1.anno_mese
	AND (t2.fine IS NULL OR to_char(t2.fine, 'yyyymm') >= t1.anno_mese)
