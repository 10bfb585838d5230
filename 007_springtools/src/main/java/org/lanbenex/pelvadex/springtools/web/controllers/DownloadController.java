package org.lanbenex.pelvadex.springtools.web.controllers;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.lanbenex.pelvadex.springtools.domain.attachment.Attachment;
import org.lanbenex.pelvadex.springtools.domain.attachment.AttachmentContainer;
import org.lanbenex.pelvadex.springtools.domain.attachment.Picture;
import org.lanbenex.pelvadex.springtools.services.PictureManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Questa classe “astratta” può essere utilizzata per i casi in cui si
 * necessita di permettere il download di un allegato.
 */
public abstract class DownloadController {
    
    /**
     * Il nome dell'attributo che contiene il contenitore degli allegati.
     */
    public static final String CONTAINER = "container";
    
    /**
     * Il manager delle immagini.
     */
    @Autowired
    private PictureManager pictureManager;

    /**
     * Carica l'allegato con l'id dato.
     * 
     * @param fileId
     *            l'id dell'allegato.
     * @return l'allegato.
     */
    public abstract Attachment loadAttachment(Integer fileId);
    
    /**
     * Imposta il gestore delle immagini.
     * @param pictureManager il gestore delle immagini.
     */
    public void setPictureManager(PictureManager pictureManager) {
        this.pictureManager = pictureManager;
    }

    /**
     * Imposta i dati della risposta relativa al file.
     * 
     * @param attachment
     *            l'attachment
     * @param response
     *            la riposta relativa al file.
     * @throws IOException
     *             si è verificato un errore sul flusso.
     */
    private static void setUpFileResponse(
            Attachment attachment, HttpServletResponse response)
    throws IOException {
        response.setHeader("Content-Disposition",
                "attachment; filename=\"" + attachment.getFileName() + "\"");
        response.setBufferSize(attachment.getSize().intValue());
        response.setContentType(attachment.getContentType());
        response.setContentLength(attachment.getSize().intValue());
        ServletOutputStream ouputStream = response.getOutputStream();
        ouputStream.write(attachment.getContent(), 0, attachment.getSize().intValue());
        ouputStream.flush();
        ouputStream.close();
    }
    
    /**
     * Restituisce la risposta relativa a una immagine.
     * @param size la dimensione dell'immagine.
     * @param response la riposta in cui scrivere.
     * @param attachment l'allegato di partenza.
     * @throws IOException errore sul flusso.
     */
    private void returnThumbnail(String size, 
            HttpServletResponse response, Attachment attachment)
    throws IOException {
        Picture picture = Picture.getPicture(attachment);
        if (picture != null) {
            Attachment thumb = pictureManager.getThumbnail(size, picture);
            setUpFileResponse(thumb, response);
        }
    }

    /**
     * Costruisce la response per il download di un file. 
     * Questo caso si può verificare quando nella pagina web abbiamo 
     * già l'id del file che dobbiamo scaricare.
     * 
     * @param fileId
     *            l'id del file da inviare al browser.
     * @param size la dimensione dell'immagine.
     * @param response
     *            la response da riempire.
     * @return il template della vista da utilizzare. In questo caso il
     *         template non deve essere visualizzato.
     * @throws IOException
     *             se si sono verificati problemi di lettura o scrittura del
     *             file.
     */
    @RequestMapping(value = "/thumbnail.html", params = { "fileId", "size" })
    public String download(
            @RequestParam("fileId") Integer fileId,
            @RequestParam("size") String size,
            HttpServletResponse response) throws IOException {
        // Il container e i file che contiene sono recuperabili per id.
        Attachment attachment = loadAttachment(fileId);
        returnThumbnail(size, response, attachment);
        return null;
    }

    /**
     * Costruisce la response per il download di un file. 
     * Questo caso si può verificare quando nella pagina web abbiamo 
     * ricevuto il nome del file che dobbiamo scaricare e lo stesso 'e
     * contenuto in un attachment container.
     * 
     * @param container
     *            l'attachement container che contiene il file da scaricare.
     * @param fileName
     *            il nome del file da scaricare.
     * @param size la dimensione dell'immagine.
     * @param response
     *            la response da riempire.
     * @return il template della vista da utilizzare. In questo caso il
     *         template non deve essere visualizzato.
     * @throws IOException
     *             se si sono verificati problemi di lettura o scrittura del
     *             file.
     */
    @RequestMapping(value = "/thumbnail.html", params = { "fileName", "size" })
    public String download(@ModelAttribute(CONTAINER) AttachmentContainer container,
            @RequestParam("fileName") String fileName,
            @RequestParam("size") String size,
            HttpServletResponse response) throws IOException {
        // Il container è il buffer contenuto nella sessione che
        // contiene i file attualmente gli attachments inseriti.
        for (Attachment  attachment : container.getAttachments()) {
            if (attachment.getFileName().equals(fileName)) {
                returnThumbnail(size, response, attachment);
                break;
            }
        }
        return null;
    }

    /**
     * Costruisce la response per il download di un file. 
     * Questo caso si può verificare quando nella pagina web abbiamo 
     * già l'id del file che dobbiamo scaricare.
     * 
     * @param fileId
     *            l'id del file da inviare al browser.
     * @param response
     *            la response da riempire.
     * @throws IOException
     *             se si sono verificati problemi di lettura o scrittura del
     *             file.
     */
    @RequestMapping(value = "/download.html", params = { "fileId" })
    public void download(
            @RequestParam("fileId") Integer fileId,
            HttpServletResponse response) throws IOException {
        // Il container e i file che contiene sono recuperabili per id.
        Attachment attachment = loadAttachment(fileId);

        setUpFileResponse(attachment, response);
    }

    /**
     * Costruisce la response per il download di un file. 
     * Questo caso si può verificare quando nella pagina web abbiamo 
     * ricevuto il nome del file che dobbiamo scaricare e lo stesso 'e
     * contenuto in un attachment container.
     * 
     * @param container
     *            l'attachement container che contiene il file da scaricare.
     * @param fileName
     *            il nome del file da scaricare.
     * @param response
     *            la response da riempire.
     * @throws IOException
     *             se si sono verificati problemi di lettura o scrittura del
     *             file.
     */
    @RequestMapping(value = "/download.html", params = { "fileName" })
    public void download(@ModelAttribute(CONTAINER) AttachmentContainer container,
            @RequestParam("fileName") String fileName,
            HttpServletResponse response) throws IOException {
        // Il container è il buffer contenuto nella sessione che
        // contiene i file attualmente gli attachments inseriti.
        for (Attachment  attachment : container.getAttachments()) {
            if (attachment.getFileName().equals(fileName)) {
                setUpFileResponse(attachment, response);
                break;
            }
        }
    }
  
    
}
