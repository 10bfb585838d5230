/*
 * Spring passes every bean it creates through this post-processor. Only
 * RequestMappingHandlerAdapter beans are changed, and only before their initialization; the
 * after-initialization hook and all other beans pass through untouched.
 */
package biz.pelvadex.prebilling.web;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

/**
 * Makes each StringHttpMessageConverter of a RequestMappingHandlerAdapter write String results
 * as UTF-8 rather than its ISO-8859-1 default.
 */
public class EncodingPostProcessor implements BeanPostProcessor {

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		// Other bean types fall through to the final return unchanged.
		if (bean instanceof RequestMappingHandlerAdapter) {
			List<HttpMessageConverter<?>> convs = ((RequestMappingHandlerAdapter) bean).getMessageConverters();
			for(HttpMessageConverter<?> conv: convs) {
				// setSupportedMediaTypes replaces the converter's whole list, so it now claims
				// only text/html with UTF-8.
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
