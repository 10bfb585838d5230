-- the voltura measure of a pod nearest the end of a window
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	mpno.pod_id = :codice_pod: AND
	mpno.data_misura >= to_date(:data_min:, 'yyyy-mm-dd') AND
	mpno.data_misura <= to_date(:data_max:, 'yyyy-mm-dd') AND
	mpno.cod_flusso IN ('VNO', 'VNO2G') AND
	(cardinality(ARRAY[:tipi:]::varchar[]) = 0 OR coalesce(mpno.tipo_dato, 'E') = ANY (ARRAY[:tipi:]::varchar[])) AND
	(cardinality(ARRAY[:raccolte:]::varchar[]) = 0 OR coalesce(mpno.raccolta, ' ') = ANY (ARRAY[:raccolte:]::varchar[])) AND
	mpno.stato IN (4, 5, 8)
ORDER BY mpno.data_misura DESC, mpno.data_import_file DESC, mpno.id DESC
LIMIT 1
