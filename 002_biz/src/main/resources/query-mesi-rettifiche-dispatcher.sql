SELECT anno_mese, pod_id
FROM mesi_rettifiche
ORDER BY anno_mese, pod_id
