package biz.pelvadex.prebilling.web;

import java.nio.charset.Charset;
import java.util.Arrays;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.servlet.mvc.annotation.AnnotationMethodHandlerAdapter;

/**
 * Makes each StringHttpMessageConverter of an AnnotationMethodHandlerAdapter write String results
 * as UTF-8 rather than its ISO-8859-1 default.
 */
public class EncodingPostProcessor implements BeanPostProcessor {

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		if (bean instanceof AnnotationMethodHandlerAdapter) {
			HttpMessageConverter<?>[] convs = ((AnnotationMethodHandlerAdapter) bean).getMessageConverters();
			for(HttpMessageConverter<?> conv: convs) {
				// Replaces the whole list, so text/html;charset=UTF-8 becomes the only supported
				// type.
				if(conv instanceof StringHttpMessageConverter) {
					((StringHttpMessageConverter)conv).setSupportedMediaTypes(Arrays.asList(new MediaType("text", "html", Charset.forName("UTF-8"))));
				}
			}
			return bean;
		}
		return bean;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		return bean;
	}

}
