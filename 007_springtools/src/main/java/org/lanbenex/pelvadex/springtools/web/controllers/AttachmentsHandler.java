package org.lanbenex.pelvadex.springtools.web.controllers;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.lanbenex.pelvadex.springtools.domain.attachment.Attachment;
import org.lanbenex.pelvadex.springtools.domain.attachment.AttachmentContainer;
import org.lanbenex.pelvadex.springtools.domain.attachment.DefaultAttachment;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Questa classe contiene i metodi per aggiungere e rimuovere attachments
 * a un AttachmentContainer.
 */
public class AttachmentsHandler {

	/**
	 * Carica un attachment dal parametro "attachment" della richiesta e
	 * salva il contenitore in sessione.
	 * @param request   la richiesta multipart corrente.
	 * @param container il contenitore degli attachments.
	 * @throws IOException errore nella lettura del file caricato.
	 */
	public void uploadAttachment(HttpServletRequest request, AttachmentContainer container)
			throws IOException {
		MultipartHttpServletRequest mpfRequest = (MultipartHttpServletRequest) request;
		MultipartFile content = mpfRequest.getFile("attachment");
		if (content.getSize() > 0) {
			Attachment attachment = new DefaultAttachment();
			attachment.setContentType(content.getContentType());
			attachment.setFileName(content.getOriginalFilename());
			attachment.setContent(content.getBytes());
			container.getAttachments().add(attachment);
		}

		request.getSession().setAttribute("container", container);
	}
	
	
	/**
	 * Rimuove un attachment dal contenitore degli attachment.
	 * 
	 * @param container il contenitore degli attachments
	 * @param attachmentIndex
	 *            l'indice dell'attachment da rimuovere.
	 */
	public void removeAttachment(AttachmentContainer container, int attachmentIndex) {
		container.getAttachments().remove(attachmentIndex);
	}
	
	
	/**
	 * Ordina gli attachments in base al parametro attachmentsOrder
	 * @param container il contenitore degli attachments.
	 * @param attachmentsOrder il comando di ordinamento.
	 */
	public void sortAttachments(AttachmentContainer container, String attachmentsOrder) {
		List<Attachment> attachments = container.getAttachments();
		if (!StringUtils.hasText(attachmentsOrder) || attachments.isEmpty()) {
			return;
		}
		// Elementi separati da '|', ciascuno nella forma "prefisso-indice".
		String[] stringOrder = attachmentsOrder.split("\\|");
		Integer[] intOrder = new Integer[stringOrder.length];
		for(int i = 0; i < stringOrder.length; i++) {
			Integer index = new Integer(stringOrder[i].split("-")[1]);
			intOrder[i] = index; 
		}
		container.sortAttachments(intOrder);
	}
}
