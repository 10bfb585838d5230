-- the non-hourly measure of a pod on a day, of the given data types
SELECT *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	mpno.pod_id = :codice_pod: AND
	mpno.data_misura = to_date(:data:, 'yyyy-mm-dd') AND
	(cardinality(ARRAY[:tipi:]::varchar[]) = 0 OR coalesce(mpno.tipo_dato, 'E') = ANY (ARRAY[:tipi:]::varchar[])) AND
	mpno.stato IN (4, 5, 8)
ORDER BY mpno.data_import_file DESC, mpno.id DESC
LIMIT 1
