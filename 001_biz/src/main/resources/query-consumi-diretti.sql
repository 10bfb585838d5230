SELECT *
FROM gas_consumi_diretti
WHERE cdremi = :cdremi:
    AND to_char(dtmisura, 'yyyy-mm-dd') >= :start_date:
    AND to_char(dtmisura, 'yyyy-mm-dd') < :end_date:
    AND stato_tariffe_reseller IN (:stati:)
ORDER BY dtmisura, id
