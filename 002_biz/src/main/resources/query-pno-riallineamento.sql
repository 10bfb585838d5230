-- the last periodic non-hourly measure of the month of each pod
SELECT DISTINCT ON (mpno.pod_id) *
FROM misure_pod_non_orari mpno
	LEFT JOIN misure_pod_non_orari_tar mpnot ON (mpnot.id = mpno.id)
WHERE
	to_char(mpno.data_misura, 'yyyy-mm') = :data: AND
	mpno.cod_flusso IN ('PNO', 'PNO2G') AND
	mpno.stato IN (:stati)
ORDER BY mpno.pod_id, mpno.data_misura DESC, mpno.data_import_file DESC, mpno.id DESC
