-- headers of the hourly measures whose tariff state is still open, up to the month
SELECT mpo.*
FROM misure_pod_orari mpo
WHERE
	destinatari-clause AND
	(mpo.anno < :anno OR (mpo.anno = :anno AND mpo.mese <= :mese))
ORDER BY mpo.pod_id, mpo.anno, mpo.mese, mpo.id
LIMIT :max_rows
