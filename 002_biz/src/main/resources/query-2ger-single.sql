-- reactive-energy curve (tipo_rea T, C or I) of one measure; the tables are set when the
-- template is loaded
SELECT mp.*, mpe.*
FROM :tabella_princ mp
	JOIN :tabella_sec mpe ON (mpe.:tabella_princ_id = mp.id)
WHERE
	mp.id = :id AND
	mpe.tipo_rea = :tipo_rea
ORDER BY mpe.data
