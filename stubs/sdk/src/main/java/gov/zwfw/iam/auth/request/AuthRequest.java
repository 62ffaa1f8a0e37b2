package gov.zwfw.iam.auth.request;

/**
 * 替身（stand-in）：国办身份核验SDK的请求，只含项目用到的成员。
 */
public class AuthRequest {

	private String idType;
	private String idNumber;
	private String name;
	private String nation;

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}
}
