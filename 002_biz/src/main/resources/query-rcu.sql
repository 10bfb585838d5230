SELECT pod, mat_misuratore_att, data_inizio_fornitura
FROM job_sii_rcu
WHERE trim(pod) = :codice_pod: AND anno_mese = :annomese:
