/*
 * JPA entity for the APP_OAUTH_PAGE table, holding the page, style and image paths for one client
 * and auth type pair and converting to and from AppAuthPageVO. Mapping annotations sit on the
 * getters, so the provider uses property access and column names follow the getters, not the
 * capitalized field names.
 */
package com.garlator.pojo;

import com.garlator.vo.infovo.AppAuthPageVO;

import java.io.Serializable;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/** 
 * 中间页信息 
 * @ClassName: AppAuthPage 
 */
@Entity
@Table(name = "APP_OAUTH_PAGE")
public class AppAuthPage implements Serializable {

	/**
	 * Composite key of clientId and authType; both columns are non-null, so the key must be set
	 * before persisting.
	 */
	private AppAuthPageId id;
	
	private String pagePath;       //中间页路径
	private String StylePath;      //css文件路径
	private String ImagesPath;     //Images文件路径
	
	public AppAuthPage() {
		super();
	}
	
	public AppAuthPage(AppAuthPageVO appAuthPageVO) {
		super();
		// A null VO leaves every field null, including the key.
		if(appAuthPageVO != null){
			if(this.id == null){
				AppAuthPageId id = new AppAuthPageId(appAuthPageVO.getClientId(), appAuthPageVO.getAuthType());
				this.id = id;
			}
			
			this.id.setClientId(appAuthPageVO.getClientId());
			this.id.setAuthType(appAuthPageVO.getAuthType());
			
			this.ImagesPath = appAuthPageVO.getImagesPath();
			this.StylePath = appAuthPageVO.getStylePath();
			this.pagePath = appAuthPageVO.getPagePath();
		}
	}
	
	public AppAuthPageVO convertVO(){
		AppAuthPageVO appAuthPageVO = new AppAuthPageVO();
		// With no key set, clientId and authType come back null instead of throwing.
		appAuthPageVO.setAuthType(this.id == null? null : this.id.getAuthType());
		appAuthPageVO.setClientId(this.id == null? null : this.id.getClientId());
		appAuthPageVO.setImagesPath(this.ImagesPath);
		appAuthPageVO.setPagePath(this.pagePath);
		appAuthPageVO.setStylePath(this.StylePath);
		
		return appAuthPageVO;
	}
	
	@EmbeddedId
	@AttributeOverrides( {
		@AttributeOverride(name = "clientId", column = @Column(name = "CLIENT_ID", nullable = false)),
		@AttributeOverride(name = "authType", column = @Column(name = "AUTH_TYPE", nullable = false, length = 32))})
	public AppAuthPageId getId() {
		return id;
	}

	public void setId(AppAuthPageId id) {
		this.id = id;
	}
	
	@Column(name = "PAGE_PATH", length = 128)
	public String getPagePath() {
		return pagePath;
	}

	public void setPagePath(String pagePath) {
		this.pagePath = pagePath;
	}
	
	@Column(name = "STYLE_PATH", length = 128)
	public String getStylePath() {
		return StylePath;
	}

	public void setStylePath(String stylePath) {
		StylePath = stylePath;
	}

	/**
	 * Holds up to 2000 characters, while the page and style paths allow 128.
	 */
	@Column(name = "IMAGES_PATH", length = 2000)
	public String getImagesPath() {
		return ImagesPath;
	}

	public void setImagesPath(String imagesPath) {
		ImagesPath = imagesPath;
	}
}
