SELECT gmr.*, NULL AS dl_data_racc, NULL AS dl_let_tot_prel, NULL AS dl_let_tot_conv,
    gmr.flusso AS flusso_gmp, gfi.flusso AS flusso_gfi,
    gfi.piva_utente, gfi.anno, gfi.mese, gfi.progressivo, gfi.ts, gfi.timestamp
FROM gas_misure_rettifiche gmr
    LEFT JOIN gas_file_ingresso gfi ON gmr.id_gas_file_ingresso = gfi.id
WHERE gmr.pdr = :pdr:
    AND gmr.flusso = 'RGL'
ORDER BY gmr.let_data_racc, gmr.id
