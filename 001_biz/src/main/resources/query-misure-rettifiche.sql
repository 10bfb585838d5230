SELECT gmr.*, NULL AS dl_data_racc, NULL AS dl_let_tot_prel, NULL AS dl_let_tot_conv,
    gmr.flusso AS flusso_gmp, gfi.flusso AS flusso_gfi,
    gfi.piva_utente, gfi.anno, gfi.mese, gfi.progressivo, gfi.ts, gfi.timestamp
FROM gas_misure_rettifiche gmr
    LEFT JOIN gas_file_ingresso gfi ON gmr.id_gas_file_ingresso = gfi.id
WHERE gmr.pdr = :pdr:
    AND gmr.flusso = 'RGL'
    AND gmr.stato_tariffe_reseller IN (4, 5, 8)
    AND to_char(gmr.let_data_racc, 'yyyy-mm-dd') >= :start_date:
    AND to_char(gmr.let_data_racc, 'yyyy-mm-dd') < :end_date:
ORDER BY gmr.let_data_racc, gmr.id
