-- dispatcher contracts started by the end of the reference month
INSERT INTO mesi_rettifiche_tmp2 (pod_id, inizio, fine)
SELECT trim(j00.cdprerif), j00.inizio, j00.fine
FROM contratti j00
WHERE to_char(j00.inizio, 'yyyymmdd') <= :AAAAMMGG <pod-clause>
