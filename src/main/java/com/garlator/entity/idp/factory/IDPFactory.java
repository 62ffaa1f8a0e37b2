/*
 * Maps a numeric IDP source type to a new implementation of one of several provider interfaces:
 * photo query, mobile auth, bank card auth, ID card compare, ID card check, photo OCR, foreign
 * check and video parse. Every method is static, keeps no state and builds a fresh object on each
 * call. Each method tests the codes in an if-else chain, where the first match wins. A code with
 * no branch yields null, so callers must check the result before use. The same code can pick
 * different classes depending on which method is called.
 */
package com.garlator.entity.idp.factory;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.face.junyu.IVideoParseInterface;
import com.garlator.entity.face.junyu.JunyuCompareVideoCloud;
import com.garlator.entity.face.junyu.VideoParseInterfaceImpl;
import com.garlator.entity.idp.factory.bankcard.IBankCardAuth;
import com.garlator.entity.idp.factory.bankcard.impl.ChinausBankCardAuthImple;
import com.garlator.entity.idp.factory.bankcard.impl.CpcsBankCardAuthImple;
import com.garlator.entity.idp.factory.foreigncheck.IForeignCheck;
import com.garlator.entity.idp.factory.foreigncheck.impl.ChuRuJingCheckImpl;
import com.garlator.entity.idp.factory.foreigncheck.impl.ForeignersPermitBChecklmpl;
import com.garlator.entity.idp.factory.foreigncheck.impl.GreenCardPepoleFindImpl;
import com.garlator.entity.idp.factory.foreigncheck.impl.GuoBanCheckImpl;
import com.garlator.entity.idp.factory.idcardcheck.IIdCardCheck;
import com.garlator.entity.idp.factory.idcardcheck.impl.JunyuCardCheckImple;
import com.garlator.entity.idp.factory.idcardcheck.impl.LongZeIdCardCheckImple;
import com.garlator.entity.idp.factory.idcardcheck.impl.NanJingIdCardCheckImpl;
import com.garlator.entity.idp.factory.idcardcheck.impl.NciicIdCardCheckImple;
import com.garlator.entity.idp.factory.idcardcheck.impl.YiSuoIdCardCheckImpl;
import com.garlator.entity.idp.factory.idcardcompare.IIdCardCompare;
import com.garlator.entity.idp.factory.idcardcompare.impl.JunyuCompareImple;
import com.garlator.entity.idp.factory.idcardcompare.impl.JunyuCompareSecondImple;
import com.garlator.entity.idp.factory.idcardcompare.impl.NanJingCompareImple;
import com.garlator.entity.idp.factory.idcardcompare.impl.NciicCompareImple;
import com.garlator.entity.idp.factory.idcardcompare.impl.YiSuoCompareImple;
import com.garlator.entity.idp.factory.idcardphoto.IQueryIdPhoto;
import com.garlator.entity.idp.factory.idcardphoto.impl.JunyuIdCardImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.JunyuIdCardPhotoImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.LongZeIdCardCheckDImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.LongZeIdCardImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.LongZeIdCardPhotoImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.NciicIdCardImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.NciicIdCardPhotoImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.RkkIdCardPhotoImple;
import com.garlator.entity.idp.factory.idcardphoto.impl.RkkIdCardPhotoNewImple;
import com.garlator.entity.idp.factory.idphotoocr.IIDPhotoOCR;
import com.garlator.entity.idp.factory.idphotoocr.impl.JunYuOCRCloudImpl;
import com.garlator.entity.idp.factory.mobile.IMobileAuth;
import com.garlator.entity.idp.factory.mobile.impl.ChinaDataPayMobileImpl;
import com.garlator.entity.idp.factory.mobile.impl.ChinaTelecomMobileApiImpl;
import com.garlator.entity.idp.factory.mobile.impl.ChinaUnicomMobileLmpl;
import com.garlator.entity.idp.factory.mobile.impl.ChinausMobileAuthImple;
import com.garlator.entity.idp.factory.mobile.impl.CpcsMobileAuthImple;
import com.garlator.entity.idp.factory.mobile.impl.CurrentLongZeMobileAuthImpl;
import com.garlator.entity.idp.factory.mobile.impl.LongZeMobileAuthBackUpImpl;
import com.garlator.entity.idp.factory.mobile.impl.LongZeMobileAuthImple;
import com.garlator.entity.idp.factory.mobile.impl.LongZeMobileAuthMainImpl;
import com.garlator.entity.idp.factory.mobile.impl.LongZeMobileAuthReviewImpl;
import com.garlator.entity.idp.factory.mobile.impl.LongZeMobileAuthSecondImpl;

/**
 * Has no fields; all behavior is in the static methods.
 */
public class IDPFactory {

	/**
	 * Returns an IQueryIdPhoto for both photo and ID-card-check sources. For example,
	 * IDP_TYPE_LONGZE_CHECK yields LongZeIdCardImple here, but getIdCardCheck maps the same code
	 * to LongZeIdCardCheckImple, so the method the caller picks decides the class.
	 */
	public static IQueryIdPhoto getQueryFacePhoto(int sourceType) {
		IQueryIdPhoto idphoto = null;
		// 人口库
		if (sourceType == DictionaryConstant.IDP_TYPE_RKK) {
			idphoto = new RkkIdCardPhotoImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_NCIIC) {// 公安部
			idphoto = new NciicIdCardPhotoImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_JUNYU_PHOTO) {// 聚源
			idphoto = new JunyuIdCardPhotoImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_RKK_NEW) {// 人口库new接口
			idphoto = new RkkIdCardPhotoNewImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_LongZe) {// 龙泽
			idphoto = new LongZeIdCardPhotoImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_LONGZE_CHECK) {// 龙泽身份证核查
			idphoto = new LongZeIdCardImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_LONGZE_CHECK2) {// 龙泽
			idphoto = new LongZeIdCardCheckDImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_NCIIC_CHECK) {// 公安网
			idphoto = new NciicIdCardImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_JUNYU_CHECK) {// 聚源
			idphoto = new JunyuIdCardImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_NANJING_ID_CARD_CHECK) {// 南京
			// NanJingIdCardCheckImpl and YiSuoIdCardCheckImpl come from the idcardcheck package
			// but are returned here as IQueryIdPhoto, so they must keep implementing that
			// interface for this method to compile.
			idphoto = new NanJingIdCardCheckImpl();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_YI_SUO_ID_CARD_CHECK) {// 易索
			idphoto = new YiSuoIdCardCheckImpl();
		}
		return idphoto;
	}

	/**
	 * Covers operator checks across several providers and the LongZe main, backup, review and
	 * second variants. IDP_TYPE_LongZe is also accepted by getQueryFacePhoto, where it selects a
	 * photo class instead of a mobile one.
	 */
	public static IMobileAuth getMobileAuth(int sourceType) {
		IMobileAuth mobileAuth = null;
		if (sourceType == DictionaryConstant.IDP_TYPE__CPCS_CHECK_MOBILE) {// 运营商
			mobileAuth = new CpcsMobileAuthImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_CHINAUMS_CHECK_MOBILE) {// 运营商银联
			mobileAuth = new ChinausMobileAuthImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_LongZe) {// 龙泽运营商
			mobileAuth = new LongZeMobileAuthImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_LongZe_CURRENT) {// 龙泽运营商
			mobileAuth = new CurrentLongZeMobileAuthImpl();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_LONGZE_CHECK_MOBILE_MAIN) {// 龙泽运营商认证
			mobileAuth = new LongZeMobileAuthMainImpl();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_LONGZE_CHECK_MOBILE_BACKUP) {// 龙泽运营商认证备用
			mobileAuth = new LongZeMobileAuthBackUpImpl();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_LONGZE_CHECK_MOBILE_REVIEW) {// 龙泽运营商认证复核
			mobileAuth = new LongZeMobileAuthReviewImpl();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_CHINA_DATA_PAY_MOBILE) {
			mobileAuth = new ChinaDataPayMobileImpl();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_LONGZE_CHECK_MOBILE_SECOND) {
			mobileAuth = new LongZeMobileAuthSecondImpl();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_TELE_MOBILE) {// 电信
			mobileAuth = new ChinaTelecomMobileApiImpl();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_UNICOM_MOBILE) {// 联通
			mobileAuth = new ChinaUnicomMobileLmpl();
		}
		return mobileAuth;
	}

	/**
	 * Only two source types are recognised and any other code returns null. The result source is
	 * set later, inside the returned object's bankCardAuth.
	 */
	public static IBankCardAuth getBankCardAuth(int sourceType) {
		IBankCardAuth iBankCardAuth = null;
		if (sourceType == DictionaryConstant.IDP_TYPE_CPCS) {// 银行卡
			iBankCardAuth = new CpcsBankCardAuthImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_CHINAUMS) {// 银联
			iBankCardAuth = new ChinausBankCardAuthImple();
		}
		return iBankCardAuth;
	}

	/**
	 * Five compare providers. If two of these constants ever shared a value, only the earlier
	 * branch could be reached.
	 */
	public static IIdCardCompare getIdCardCompare(int sourceType) {
		IIdCardCompare iIdCardCompare = null;
		if (sourceType == DictionaryConstant.IDP_TYPE_JUNYU_COMPARE) {// 聚源
			iIdCardCompare = new JunyuCompareImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_NCIIC_COMPARE) {// 公安网人像对比
			iIdCardCompare = new NciicCompareImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_NANJIN_ONECARD_COMPARE) {// 南京人像对比
			iIdCardCompare = new NanJingCompareImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_YI_SUO_ID_CARD_COMPARE) {// 易索人像对比
			iIdCardCompare = new YiSuoCompareImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_JUNYU_COMPARE_SECOND) {// 聚源人像对比
			iIdCardCompare = new JunyuCompareSecondImple();
		}
		return iIdCardCompare;
	}

	/**
	 * Narrower than getQueryFacePhoto: only three check providers are returned as IIdCardCheck,
	 * and the NanJing and YiSuo check classes are not offered here.
	 */
	public static IIdCardCheck getIdCardCheck(int sourceType) {
		IIdCardCheck iIdCardCheck = null;
		if (sourceType == DictionaryConstant.IDP_TYPE_JUNYU_CHECK) {// 聚源
			iIdCardCheck = new JunyuCardCheckImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_LONGZE_CHECK) {// 龙泽
			iIdCardCheck = new LongZeIdCardCheckImple();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_NCIIC_CHECK) {// 公安网
			iIdCardCheck = new NciicIdCardCheckImple();
		}
		return iIdCardCheck;
	}

	/**
	 * Only one OCR source is supported, and every other code returns null.
	 */
	public static IIDPhotoOCR getIDPhotoOCR(int sourceType) {
		IIDPhotoOCR iidPhotoOCR = null;
		if (sourceType == DictionaryConstant.IDP_TYPE_JUNYU_OCR_CLOUD) {// 聚源
			iidPhotoOCR = new JunYuOCRCloudImpl();
		}
		return iidPhotoOCR;
	}

	public static IForeignCheck getForeignCheck(int sourceType) {
		IForeignCheck iForeignCheck = null;
		if (sourceType == DictionaryConstant.IDP_TYPE_CHURUJING_FOREIGN_CHECK) {// 出入境
			iForeignCheck = new ChuRuJingCheckImpl();
		} else if (sourceType == 47) {// 国办
			iForeignCheck = new GuoBanCheckImpl();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_FOREIGNERS_PERMIT_B) {// 外国人许可B证
			iForeignCheck = new ForeignersPermitBChecklmpl();
		}else if (sourceType == DictionaryConstant.GREEN_CARD_PEPOLE_FIND) {// 绿卡人员查找
			iForeignCheck = new GreenCardPepoleFindImpl();
		}
		return iForeignCheck;
	}

	/**
	 * Both branches return implementations from the face.junyu package.
	 */
	public static IVideoParseInterface getIVideoParseInterface(int sourceType) {
		IVideoParseInterface iVideoParseInterface = null;
		// This branch also matches a literal, 45, while the video compare branch below uses a
		// named constant.
		if (sourceType == 45) {// 视频解析
			iVideoParseInterface = new VideoParseInterfaceImpl();
		} else if (sourceType == DictionaryConstant.IDP_TYPE_JUNYU_VIDEO_COMPLETE) {// 聚源视频对比
			iVideoParseInterface = new JunyuCompareVideoCloud();
		}
		return iVideoParseInterface;
	}

}
