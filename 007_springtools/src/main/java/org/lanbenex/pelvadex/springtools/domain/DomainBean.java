package org.lanbenex.pelvadex.springtools.domain;

public abstract class DomainBean {

	private Integer id;
	
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return id;
	}
	
	public boolean isNew(){
		if(this.id == null) return true;
		return false;
	}
	
	@Override
	public boolean equals(Object object){
		// Equal only for the same concrete class and equal non-null ids; a bean without an id
		// equals only itself.
		if(this == object) return true;
		if(object == null || this.getClass() != object.getClass()) return false;
		try{
			DomainBean bean = (DomainBean)object;
			if(!this.getClass().equals(bean.getClass())) return false;
			if(this.getId() == null) return false;
			if(!this.getId().equals(bean.getId())) return false;
			
		}catch(ClassCastException e){
			return super.equals(object);
		}
		return true;
	}

	@Override
	public int hashCode(){
		int hashCode;
		if(this.getId()!=null){
			hashCode = this.getId().hashCode();
		}else{
			// Identity hash until an id is set.
			hashCode = super.hashCode();
		}
		
		return hashCode;
	}

}
