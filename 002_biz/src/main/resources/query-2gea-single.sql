-- active-energy curve of one measure; the tables are set when the template is loaded
SELECT mp.*, mpe.*, :tipo_rea AS tipo_rea
FROM :tabella_princ mp
	JOIN :tabella_sec mpe ON (mpe.:tabella_princ_id = mp.id)
WHERE
	mp.id = :id
ORDER BY mpe.data
