-- non-hourly measures of the months for the tariffs: measures read by the letture job (stato 8)
-- whose tariff state (of dispatcher or reseller) is still open
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	mpno.pod_id IN (:codicipod:) AND
	to_char(mpno.data_misura, 'yyyy-mm') >= :annomesestart: AND
	to_char(mpno.data_misura, 'yyyy-mm') <= :annomese: AND
	mpno.stato = 8 AND
	destinatari-clause
ORDER BY mpno.pod_id, mpno.data_misura, mpno.id
