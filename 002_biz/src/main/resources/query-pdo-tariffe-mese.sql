-- hourly curves of the month for the tariffs: measures read by the letture job (stato 8)
-- whose tariff state (of dispatcher or reseller) is still open
SELECT mpo.*, mpe.*, mpor.*, mpop.*, mpe.data AS data_att
FROM misure_pod_orari mpo
	JOIN misure_pod_orari_ea mpe ON (mpe.misure_pod_orari_id = mpo.id)
	LEFT JOIN misure_pod_orari_er mpor ON (mpor.misure_pod_orari_id = mpo.id AND mpor.data = mpe.data AND mpor.tipo_rea = 'T')
	LEFT JOIN misure_pod_orari_pot mpop ON (mpop.misure_pod_orari_id = mpo.id AND mpop.data = mpe.data)
WHERE
	mpo.pod_id IN (:codicipod:) AND
	mpo.anno = :anno: AND
	mpo.mese = :mese: AND
	mpo.cod_flusso IN ('PDO', 'RFO', 'PDO2G', 'RFO2G') AND
	mpo.stato = 8 AND
	destinatari-clause
ORDER BY mpo.pod_id, mpo.anno, mpo.mese, mpe.data, mpo.data_import_file, mpo.id
