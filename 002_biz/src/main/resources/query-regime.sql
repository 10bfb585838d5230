-- contracts of the PODs still treated as not hourly whose first hourly measure at regime is not
-- after the end date: data_att is the date of that measure
SELECT c.cdprerif, c.cdazirif, c.inizio, c.dtsospen, r.data_att
FROM %DB_GIADA.contratti c
JOIN (
	SELECT pod_id, min(data_att) AS data_att
	FROM %DB_DIESIS.regime
	WHERE regime = 'R'
	GROUP BY pod_id
) r ON r.pod_id = trim(c.cdprerif)
WHERE r.data_att <= to_date(:end_date, 'yyyy-mm-dd')
	AND (c.fine IS NULL OR c.fine >= r.data_att)
	AND EXISTS (
		SELECT 1 FROM %DB_GIADA.giada_pod p
		WHERE p.cdprerif = c.cdprerif AND p.flmisora = 0 AND p.fine IS NULL
	)
ORDER BY c.cdprerif, c.inizio
