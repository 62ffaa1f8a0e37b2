-- 初始数据：程序启动与使用所需的最少数据（在 schema.sql 之后执行）

-- 机构：管理员所在机构
INSERT INTO ORGANIZATION_INFO (ORG_ID, ORG_CODE, ORG_NAME, STATUS, INSERT_TIME, UPDATE_TIME) VALUES (1, 'ADMIN', '中心平台', 1, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);

-- 管理员：登录名 admin，超级管理员（MANAGER_TYPE 1），证书列留空
INSERT INTO OPERATOR_INFO (OPERATOR_ID, OPERATOR_NAME, MANAGER_TYPE, STATUS, CERT, CERT_SN, CERT_DN, VALID_TIME, TELEPHONE, EMAIL, INSERT_TIME, ORG_ID) VALUES (1, 'admin', 1, 1, NULL, NULL, NULL, NULL, NULL, NULL, CURRENT_TIMESTAMP, 1);

-- 权限：PrivilegeConstant 的全部权限，另加一级菜单分组（xx0000）；菜单组记模块路径
INSERT INTO PRIVILEGE_INFO (PRIVILEGE_ID, PARENT_ID, PRIVILEGE_LEVEL, PRIVILEGE_TYPE, PRIVILEGE_NAME, PRIVILEGE_PATH, PRIVILEGE_DESC, PRIVILEGE_ORDER, STATUS, INSERT_TIME)
SELECT ID, PID, LVL, TYP, TRIM(NAME), TRIM(PATH), TRIM(NAME), ID, 1, CURRENT_TIMESTAMP FROM (VALUES
(1010000, 0, 1, 1, '业务管理', NULL),
(1010200, 1010000, 2, 1, '应用管理', '/mp/appmgr'),
(1010201, 1010200, 3, 2, '新增应用', NULL),
(1010202, 1010200, 3, 2, '应用详情', NULL),
(1010203, 1010200, 3, 2, '修改应用', NULL),
(1010204, 1010200, 3, 2, '更新应用', NULL),
(1010205, 1010200, 3, 2, '应用IP绑定', NULL),
(1010206, 1010200, 3, 2, 'OAuth配置', NULL),
(1010207, 1010200, 3, 2, '定制文件', NULL),
(1010208, 1010200, 3, 2, '子应用管理', NULL),
(1010300, 1010000, 2, 1, '认证日志', '/mp/logmgr'),
(1010400, 1010000, 2, 1, '审核申请', '/mp/auditapply'),
(1010401, 1010400, 3, 2, '审核申请详情', NULL),
(1010402, 1010400, 3, 2, '审核', NULL),
(1010500, 1010000, 2, 1, '产品类型管理', NULL),
(1010501, 1010500, 3, 2, '新增产品类型', NULL),
(1010502, 1010500, 3, 2, '修改产品类型', NULL),
(1010503, 1010500, 3, 2, '产品类型详情', NULL),
(1010600, 1010000, 2, 1, '产品管理', NULL),
(1010601, 1010600, 3, 2, '新增产品', NULL),
(1010602, 1010600, 3, 2, '修改产品', NULL),
(1010603, 1010600, 3, 2, '产品详情', NULL),
(1010700, 1010000, 2, 1, '认证方式', '/mp/authtypeinfo'),
(1010701, 1010700, 3, 2, '新增认证方式', NULL),
(1010800, 1010000, 2, 1, '多源认证日志', '/mp/logmgr'),
(1010900, 1010000, 2, 1, '应用授权列表', '/mp/appmgr'),
(1020000, 0, 1, 1, '用户管理', NULL),
(1020100, 1020000, 2, 1, '个人用户', '/mp/usermgr/personal'),
(1020101, 1020100, 3, 2, '新增个人用户', NULL),
(1020102, 1020100, 3, 2, '批量新增用户', NULL),
(1020103, 1020100, 3, 2, '用户详情', NULL),
(1020104, 1020100, 3, 2, '更新用户', NULL),
(1020105, 1020100, 3, 2, '修改用户', NULL),
(1020106, 1020100, 3, 2, '注销用户', NULL),
(1020107, 1020100, 3, 2, '人脸认证', NULL),
(1020108, 1020100, 3, 2, '证书认证', NULL),
(1020109, 1020100, 3, 2, '短信认证', NULL),
(1020110, 1020100, 3, 2, '实名认证', NULL),
(1020111, 1020100, 3, 2, '证照查询', NULL),
(1020112, 1020100, 3, 2, '手机认证', NULL),
(1020113, 1020100, 3, 2, '银行卡认证', NULL),
(1020114, 1020100, 3, 2, '支付宝认证', NULL),
(1020115, 1020100, 3, 2, 'eID认证', NULL),
(1020116, 1020100, 3, 2, '证照比对认证', NULL),
(1020117, 1020100, 3, 2, '微信认证', NULL),
(1020118, 1020100, 3, 2, '优图认证', NULL),
(1020119, 1020100, 3, 2, '二维码认证', NULL),
(1020120, 1020100, 3, 2, 'e身份认证', NULL),
(1020121, 1020100, 3, 2, '身份证认证', NULL),
(1020122, 1020100, 3, 2, '优图简易认证', NULL),
(1020123, 1020100, 3, 2, '照片比对认证', NULL),
(1020124, 1020100, 3, 2, 'e身份离线认证', NULL),
(1020125, 1020100, 3, 2, '二证质证认证', NULL),
(1020126, 1020100, 3, 2, '手机验证码认证', NULL),
(1020127, 1020100, 3, 2, '银行卡验证码认证', NULL),
(1020200, 1020000, 2, 1, '开发者管理', '/mp/usermgr/developer'),
(1020300, 1020000, 2, 1, '用户认证信息', '/mp/usermgr/authinfo'),
(1020400, 1020000, 2, 1, '市民用户', '/mp/usermgr/civiluser'),
(1020401, 1020400, 3, 2, '市民用户详情', NULL),
(1020402, 1020400, 3, 2, '修改市民用户', NULL),
(1030000, 0, 1, 1, '系统管理', NULL),
(1030100, 1030000, 2, 1, '机构管理', '/mp/organization'),
(1030101, 1030100, 3, 2, '新增机构', NULL),
(1030102, 1030100, 3, 2, '机构详情', NULL),
(1030103, 1030100, 3, 2, '修改机构', NULL),
(1030104, 1030100, 3, 2, '更新机构', NULL),
(1030200, 1030000, 2, 1, '管理员管理', '/mp/administrator'),
(1030201, 1030200, 3, 2, '新增管理员', NULL),
(1030202, 1030200, 3, 2, '更新管理员', NULL),
(1030203, 1030200, 3, 2, '修改管理员', NULL),
(1030204, 1030200, 3, 2, '管理员详情', NULL),
(1030300, 1030000, 2, 1, '操作员管理', '/mp/operator'),
(1030301, 1030300, 3, 2, '新增操作员', NULL),
(1030302, 1030300, 3, 2, '操作员详情', NULL),
(1030303, 1030300, 3, 2, '修改操作员', NULL),
(1030304, 1030300, 3, 2, '更新操作员', NULL),
(1030400, 1030000, 2, 1, '系统参数', '/mp/configinfo'),
(1030500, 1030000, 2, 1, '数据字典', '/mp/dictinfomgr'),
(1040000, 0, 1, 1, '统计分析', NULL),
(1040100, 1040000, 2, 1, '认证统计', '/mp/statistics'),
(1040101, 1040100, 3, 2, '认证统计导出', NULL),
(1040200, 1040000, 2, 1, '认证结果统计', '/mp/statistics'),
(1040300, 1040000, 2, 1, '用户统计', '/mp/statistics'),
(1040301, 1040300, 3, 2, '用户统计导出', NULL),
(1040400, 1040000, 2, 1, 'IDP统计', '/mp/statistics'),
(1050000, 0, 1, 1, '计费管理', NULL),
(1050100, 1050000, 2, 1, '账户管理', NULL),
(1050101, 1050100, 3, 2, '修改账户', NULL),
(1050102, 1050100, 3, 2, '账户充值', NULL),
(1050103, 1050100, 3, 2, '账户流水', NULL),
(1050104, 1050100, 3, 2, '新增账户', NULL),
(1050105, 1050100, 3, 2, '更新账户', NULL),
(1050200, 1050000, 2, 1, '计费策略', NULL),
(1050201, 1050200, 3, 2, '策略配置', NULL),
(1050202, 1050200, 3, 2, '新增策略', NULL),
(1050400, 1050000, 2, 1, '优惠策略', NULL),
(1050401, 1050400, 3, 2, '新增优惠策略', NULL),
(1050402, 1050400, 3, 2, '优惠策略详情', NULL),
(1050403, 1050400, 3, 2, '修改优惠策略', NULL),
(1050404, 1050400, 3, 2, '更新优惠策略', NULL),
(1050500, 1050000, 2, 1, '产品订购', NULL),
(1050501, 1050500, 3, 2, '新增订购', NULL),
(1050502, 1050500, 3, 2, '订购详情', NULL),
(1050503, 1050500, 3, 2, '修改订购', NULL),
(1050504, 1050500, 3, 2, '更新订购', NULL),
(1050505, 1050500, 3, 2, '订购扣费', NULL),
(1050600, 1050000, 2, 1, '账单记录', NULL),
(1050602, 1050600, 3, 2, '账单列表', NULL),
(1050603, 1050600, 3, 2, '失败账单', NULL),
(1050700, 1050000, 2, 1, '账单统计', NULL),
(1050800, 1050000, 2, 1, '结算管理', NULL),
(1050801, 1050800, 3, 2, '结算详情', NULL),
(1050802, 1050800, 3, 2, '结算账单明细', NULL),
(1050803, 1050800, 3, 2, '修改结算', NULL),
(1060000, 0, 1, 1, '日志管理', NULL),
(1060100, 1060000, 2, 1, '操作日志', '/mp/logmgr'),
(1060200, 1060000, 2, 1, 'IDP日志', '/mp/logmgr'),
(1070000, 0, 1, 1, '安全管理', NULL),
(1070100, 1070000, 2, 1, '密钥管理', '/mp/keymgr'),
(1070200, 1070000, 2, 1, '信任证书链', '/mp/certchain'),
(1070300, 1070000, 2, 1, '服务器证书', '/mp/servercert'),
(1070400, 1070000, 2, 1, 'IDP管理', '/mp/idp'),
(1070401, 1070400, 3, 2, '新增IDP', NULL),
(1070402, 1070400, 3, 2, 'IDP详情', NULL),
(1070403, 1070400, 3, 2, '修改IDP', NULL),
(1070404, 1070400, 3, 2, '更新IDP', NULL),
(1080000, 0, 1, 1, '批量认证', NULL),
(1080100, 1080000, 2, 1, '批量身份证认证', '/mp/batchuserauth'),
(1080101, 1080100, 3, 2, '批量任务详情', NULL),
(1080102, 1080100, 3, 2, '批量结果导出', NULL),
(1090000, 0, 1, 1, '人脸审核', NULL),
(1090100, 1090000, 2, 1, '人脸审核', '/mp/faceaudit'),
(1090101, 1090100, 3, 2, '审核详情', NULL),
(1090102, 1090100, 3, 2, '审核导出', NULL),
(1090103, 1090100, 3, 2, '查看照片', NULL)
) AS V (ID, PID, LVL, TYP, NAME, PATH);

-- 管理员拥有全部权限
INSERT INTO OPERATOR_PRIVILEGE_INFO (OPERATOR_ID, PRIVILEGE_ID) SELECT 1, PRIVILEGE_ID FROM PRIVILEGE_INFO;

-- 角色权限（ROLE_ID 即新建管理员/操作员的类型）：1 全部；2、3 除管理员管理外全部
INSERT INTO ROLE_PRIVILEGE_INFO (ROLE_ID, PRIVILEGE_ID) SELECT 1, PRIVILEGE_ID FROM PRIVILEGE_INFO;
INSERT INTO ROLE_PRIVILEGE_INFO (ROLE_ID, PRIVILEGE_ID) SELECT R.ROLE_ID, P.PRIVILEGE_ID FROM PRIVILEGE_INFO P, (VALUES (2), (3)) AS R (ROLE_ID) WHERE P.PRIVILEGE_ID NOT BETWEEN 1030200 AND 1030299;

-- 数据字典：DictInfoInit 读取的各字典（列顺序 HEAD_ID, VALUE, NAME, STATUS）
INSERT INTO DICT_INFO_V2 (HEAD_ID, VALUE, NAME, STATUS) VALUES
('RESULT', '1', '成功', 1),
('RESULT', '2', '失败', 1),
('STATUS', '1', '正常', 1),
('STATUS', '2', '停用', 1),
('STATUS', '3', '吊销', 1),
('STATUS', '4', '测试完成', 1),
('STATUS', '5', '审核中', 1),
('STATUS', '6', '上线', 1),
('STATUS', '7', '删除', 1),
('APPLY_STATUS', '1', '待审核', 1),
('APPLY_STATUS', '2', '审核通过', 1),
('APPLY_STATUS', '3', '审核不通过', 1),
('KEY_STATUS', '1', '未使用', 1),
('KEY_STATUS', '2', '使用中', 1),
('KEY_ALG', 'RSA', 'RSA', 1),
('KEY_ALG', 'SM2', 'SM2', 1),
('KEY_LENGTH_RSA', '1024', '1024', 1),
('KEY_LENGTH_RSA', '2048', '2048', 1),
('KEY_LENGTH_SM2', '256', '256', 1),
('SIGN_ALG_RSA', 'SHA1withRSA', 'SHA1withRSA', 1),
('SIGN_ALG_RSA', 'SHA256withRSA', 'SHA256withRSA', 1),
('SIGN_ALG_SM2', 'SHA1withSM2', 'SHA1withSM2', 1),
('SIGN_ALG_SM2', 'SM3withSM2', 'SM3withSM2', 1),
('SWITCH_STATUS', '1', '开启', 1),
('SWITCH_STATUS', '2', '关闭', 1),
('OP_TYPE', '1', '新注册', 1),
('OP_TYPE', '2', '开户审核通过', 1),
('OP_TYPE', '3', '修改密码', 1),
('OP_TYPE', '4', '资料维护', 1),
('OP_TYPE', '5', '新增开发者', 1),
('OP_TYPE', '6', '开发者审核通过', 1),
('OP_TYPE', '7', '开发者修改', 1),
('OP_TYPE', '8', '系统审核通过', 1),
('OP_TYPE', '9', '系统修改', 1),
('OP_TYPE', '10', '通用审核', 1),
('OP_TYPE', '13', '注册接口', 1),
('OP_TYPE', '14', '用户登录接口', 1),
('OP_TYPE', '15', '用户注销接口', 1),
('OP_TYPE', '16', '找回密码接口', 1),
('OP_TYPE', '17', '修改密码接口', 1),
('OP_TYPE', '18', '用户详细信息接口', 1),
('OP_TYPE', '19', '修改用户信息接口', 1),
('OP_TYPE', '20', '身份核查接口', 1),
('OP_TYPE', '21', '电子签名接口', 1),
('OP_TYPE', '22', '验签接口', 1),
('OP_TYPE', '23', '电子印章制作接口', 1),
('OP_TYPE', '25', '修改电子印章接口', 1),
('OP_TYPE', '26', '删除电子印章接口', 1),
('OP_TYPE', '27', '证书下载接口', 1),
('CARD_TYPE', '1', '身份证', 1),
('CARD_TYPE', '2', '港澳居住证', 1),
('CARD_TYPE', '3', '台湾居住证', 1),
('CARD_TYPE', '4', '外国人永久居留证', 1),
('CARD_TYPE', '5', '军官证', 1),
('CARD_TYPE', '6', '警察证', 1),
('CARD_TYPE', '7', '士兵证', 1),
('CARD_TYPE', '8', '港澳通行证', 1),
('CARD_TYPE', '9', '台胞证', 1),
('CARD_TYPE', '10', '户口本', 1),
('CARD_TYPE', '11', '社保卡', 1),
('CARD_TYPE', '12', '外国人护照', 1),
('CARD_TYPE', '13', '上海B证', 1),
('CARD_TYPE', '14', '外国人永久居留身份证', 1),
('CARD_TYPE', '99', '其他', 1),
('CONFIG_TYPE', '1', '短信', 1),
('CONFIG_TYPE', '2', '产品代码', 1),
('CONFIG_TYPE', '3', 'CA业务系统', 1),
('CONFIG_TYPE', '4', '账单平台', 1),
('CONFIG_TYPE', '5', '文件目录', 1),
('CONFIG_TYPE', '6', '有效期', 1),
('CONFIG_TYPE', '7', '人脸比对', 1),
('CONFIG_TYPE', '8', '外部服务地址', 1),
('CONFIG_TYPE', '9', '应用与密钥', 1),
('CONFIG_TYPE', '10', '认证控制', 1),
('CONFIG_TYPE', '13', '超时设置', 1),
('AUDIT_STATUS', '1', '未审核', 1),
('AUDIT_STATUS', '2', '审核通过', 1),
('AUDIT_STATUS', '3', '审核不通过', 1),
('AUDIT_STATUS', '4', '拍照环节不通过', 1),
('FAKE_STATUS', '1', '未审核', 1),
('FAKE_STATUS', '2', '审核通过', 1),
('FAKE_STATUS', '3', '审核不通过', 1),
('FACE_SOURCE', '1', '信那通', 1),
('FACE_SOURCE', '2', '公安部', 1),
('FACE_SOURCE', '3', '注册入库', 1),
('FACE_SOURCE', '4', '导入', 1),
('FACE_SOURCE', '5', '复制', 1),
('FACE_SOURCE', '6', '骏誉', 1),
('FACE_SOURCE', '7', '信那通新信息', 1),
('FACE_SOURCE', '8', '临泽', 1),
('FACE_SOURCE', '9', '芯片', 1),
('FACE_SOURCE', '10', '支付宝', 1),
('FACE_SOURCE', '11', '微信', 1),
('FACE_SOURCE', '1000', '未比对', 1),
('RESULT_SOURCE', '1', '最近一次人脸照片', 1),
('RESULT_SOURCE', '2', '辅照', 1),
('RESULT_SOURCE', '3', '本地人脸库', 1),
('RESULT_SOURCE', '4', '信那通', 1),
('RESULT_SOURCE', '5', '公安部', 1),
('RESULT_SOURCE', '6', '审核上传照片', 1),
('RESULT_SOURCE', '7', '算画', 1),
('RESULT_SOURCE', '8', '支付宝', 1),
('RESULT_SOURCE', '9', 'eID', 1),
('RESULT_SOURCE', '10', '航天信息', 1),
('RESULT_SOURCE', '11', '骏誉', 1),
('RESULT_SOURCE', '15', '一网通办', 1),
('RESULT_SOURCE', '16', '临泽', 1),
('RESULT_SOURCE', '17', '信那通新信息', 1),
('RESULT_SOURCE', '18', '南京', 1),
('RESULT_SOURCE', '19', '腾讯eID', 1),
('RESULT_SOURCE', '20', '易所', 1),
('RESULT_SOURCE', '21', '出入境', 1),
('RESULT_SOURCE', '22', '国办', 1),
('RESULT_SOURCE', '23', '中数', 1),
('RESULT_SOURCE', '24', '腾讯优图', 1),
('RESULT_SOURCE', '25', '微信', 1),
('RESULT_SOURCE', '26', '电信', 1),
('RESULT_SOURCE', '27', '联通', 1),
('RESULT_SOURCE', '28', '腾讯公安', 1),
('RESULT_SOURCE', '29', '上海B证', 1),
('RESULT_SOURCE', '30', '商汤', 1),
('DATA_SOURCE', '1', '接口传输', 1),
('DATA_SOURCE', '2', '网页用户上传', 1),
('DATA_SOURCE', '3', '管理端上传', 1),
('DATA_SOURCE', '4', '手机端上传', 1),
('DATA_SOURCE', '5', '审核修改', 1),
('SERVICE_TYPE', '1', '新增', 1),
('SERVICE_TYPE', '2', '续展', 1),
('IDP_TYPE', '1', '电信二要素', 1),
('IDP_TYPE', '2', '公安部二要素', 1),
('IDP_TYPE', '3', '中数二要素', 1),
('IDP_TYPE', '4', 'eID', 1),
('IDP_TYPE', '5', '航天信息二要素', 1),
('IDP_TYPE', '6', '骏誉图片身份证OCR', 1),
('IDP_TYPE', '7', '骏誉人脸比对', 1),
('IDP_TYPE', '8', '骏誉OCR', 1),
('IDP_TYPE', '9', '骏誉本地人脸识别', 1),
('IDP_TYPE', '10', '第三方简单接口测试', 1),
('IDP_TYPE', '11', '支付宝网页认证', 1),
('IDP_TYPE', '12', '支付宝APP认证', 1),
('IDP_TYPE', '13', '微信网页认证', 1),
('IDP_TYPE', '14', '微信APP认证', 1),
('IDP_TYPE', '15', '网页e身份认证', 1),
('IDP_TYPE', '16', 'APP e身份认证', 1),
('IDP_TYPE', '17', '腾讯优图网页认证', 1),
('IDP_TYPE', '18', '优图普通版核身', 1),
('IDP_TYPE', '19', '优图人脸比对', 1),
('IDP_TYPE', '20', '线下e身份认证', 1),
('IDP_TYPE', '21', '腾讯优图APP认证', 1),
('IDP_TYPE', '22', '优图普通版核身(姓名身份证)', 1),
('IDP_TYPE', '23', '临泽三要素', 1),
('IDP_TYPE', '24', '二要素新接口', 1),
('IDP_TYPE', '25', '第三方简单接口测试(新)', 1),
('IDP_TYPE', '26', '骏誉B区身份证比对', 1),
('IDP_TYPE', '27', '骏誉人行比对', 1),
('IDP_TYPE', '28', 'QQ网页认证', 1),
('IDP_TYPE', '29', '临泽二要素(证件)', 1),
('IDP_TYPE', '30', '临泽身份核查', 1),
('IDP_TYPE', '31', '骏誉MV比对', 1),
('IDP_TYPE', '32', '公安部图像比对', 1),
('IDP_TYPE', '33', '公安部身份证验证', 1),
('IDP_TYPE', '34', '南京一卡通图片比对', 1),
('IDP_TYPE', '35', '中数手机三要素', 1),
('IDP_TYPE', '36', '航天手机三要素', 1),
('IDP_TYPE', '37', '临泽二要素', 1),
('IDP_TYPE', '38', '临泽三要素(主)', 1),
('IDP_TYPE', '39', '临泽三要素(备)', 1),
('IDP_TYPE', '40', '临泽三要素(复核)', 1),
('IDP_TYPE', '41', '南京二要素', 1),
('IDP_TYPE', '42', '易所二要素', 1),
('IDP_TYPE', '43', '易所图像比对', 1),
('IDP_TYPE', '44', '骏誉云OCR', 1),
('IDP_TYPE', '45', '骏誉实名视频解析', 1),
('IDP_TYPE', '46', '出入境临时证件', 1),
('IDP_TYPE', '47', '港澳台地区', 1),
('IDP_TYPE', '48', '高级实名', 1),
('IDP_TYPE', '49', '中级实名', 1),
('IDP_TYPE', '50', '子系统代理', 1),
('IDP_TYPE', '51', '中数手机三要素(12521)', 1),
('IDP_TYPE', '52', '骏誉实名视频', 1),
('IDP_TYPE', '53', '优图H5静默', 1),
('IDP_TYPE', '54', '优图H5朗读', 1),
('IDP_TYPE', '55', '优图H5正反面视频', 1),
('IDP_TYPE', '56', '压缩照片', 1),
('IDP_TYPE', '57', '临泽三要素(第二套)', 1),
('IDP_TYPE', '58', '骏誉MV比对(第二套)', 1),
('IDP_TYPE', '59', '电信外采三要素', 1),
('IDP_TYPE', '60', '优图SDK朗读', 1),
('IDP_TYPE', '61', '优图SDK动作活体', 1),
('IDP_TYPE', '62', '优图SDK静默', 1),
('IDP_TYPE', '63', '联通二要素', 1),
('IDP_TYPE', '64', '优图H5浮动雷达', 1),
('IDP_TYPE', '65', '优图H5浮动雷达正反面视频', 1),
('IDP_TYPE', '66', '优图人像防伪', 1),
('IDP_TYPE', '67', '优图SDK轻量级核身', 1),
('IDP_TYPE', '68', '优图SDK活体检测', 1),
('IDP_TYPE', '69', '优图SDK活体朗读', 1),
('IDP_TYPE', '70', '外国人居留许可', 1),
('IDP_TYPE', '71', '绿卡查找与比对', 1),
('IDP_TYPE', '72', '商汤1比1人像比对', 1),
('IDP_TYPE', '73', '易华录', 1),
('IDP_TYPE', '74', '优图SAAS认证', 1),
('SEX_TYPE', '1', '男', 1),
('SEX_TYPE', '2', '女', 1),
('USER_ATTR', '1', '证书', 1),
('USER_ATTR', '2', '姓名', 1),
('USER_ATTR', '3', '身份证', 1),
('USER_ATTR', '4', '认证方式', 1),
('USER_ATTR', '5', '身份证号', 1),
('USER_ATTR', '6', '手机号', 1),
('USER_ATTR', '7', '邮箱', 1),
('USER_ATTR', '8', '银行账号', 1),
('USER_ATTR', '9', '支付宝账号', 1),
('USER_ATTR', '10', '微信账号', 1),
('USER_ATTR', '11', '照片', 1),
('USER_ATTR', '12', '水印照片', 1),
('USER_ATTR', '13', '最近一次面部照', 1),
('USER_ATTR', '14', '腾讯eID', 1),
('USER_ATTR', '15', '返回照片', 1),
('YES_OR_NO', '1', '是', 1),
('YES_OR_NO', '2', '否', 1),
('IS_AUTH_PASS', '1', '通过', 1),
('IS_AUTH_PASS', '2', '未通过', 1),
('OAUTH_SYSTEM_TYPE', '1', '系统型认证', 1),
('OAUTH_SYSTEM_TYPE', '2', '实名型认证', 1),
('AUTHORIZE_STATUS', '1', '已授权', 1),
('AUTHORIZE_STATUS', '2', '未授权', 1);

-- 字典类型：DICT_INFO 列出各字典的名称
INSERT INTO DICT_INFO_V2 (HEAD_ID, VALUE, NAME, STATUS) VALUES
('DICT_INFO', 'RESULT', '认证结果', 1),
('DICT_INFO', 'STATUS', '状态', 1),
('DICT_INFO', 'APPLY_STATUS', '审核申请状态', 1),
('DICT_INFO', 'KEY_STATUS', '密钥状态', 1),
('DICT_INFO', 'KEY_ALG', '密钥算法', 1),
('DICT_INFO', 'KEY_LENGTH_RSA', 'RSA密钥长度', 1),
('DICT_INFO', 'KEY_LENGTH_SM2', 'SM2密钥长度', 1),
('DICT_INFO', 'SIGN_ALG_RSA', 'RSA签名算法', 1),
('DICT_INFO', 'SIGN_ALG_SM2', 'SM2签名算法', 1),
('DICT_INFO', 'SWITCH_STATUS', '开关状态', 1),
('DICT_INFO', 'OP_TYPE', '操作类型', 1),
('DICT_INFO', 'CARD_TYPE', '证件类型', 1),
('DICT_INFO', 'CONFIG_TYPE', '参数类型', 1),
('DICT_INFO', 'AUDIT_STATUS', '审核状态', 1),
('DICT_INFO', 'FAKE_STATUS', '假照片审核状态', 1),
('DICT_INFO', 'FACE_SOURCE', '人脸库来源', 1),
('DICT_INFO', 'RESULT_SOURCE', '识别参考库来源', 1),
('DICT_INFO', 'DATA_SOURCE', '数据来源', 1),
('DICT_INFO', 'SERVICE_TYPE', '服务类型', 1),
('DICT_INFO', 'IDP_TYPE', '认证源', 1),
('DICT_INFO', 'SEX_TYPE', '性别', 1),
('DICT_INFO', 'USER_ATTR', '用户参数', 1),
('DICT_INFO', 'YES_OR_NO', '是否', 1),
('DICT_INFO', 'IS_AUTH_PASS', '是否通过实名认证', 1),
('DICT_INFO', 'OAUTH_SYSTEM_TYPE', '认证类型', 1),
('DICT_INFO', 'AUTHORIZE_STATUS', '授权状态', 1);

-- 认证方式：AuthType_ID 与认证方式编号相同（AUTH_TYPE 字典以 AuthType_ID 为值）
INSERT INTO AUTHTYPE_INFO (AUTHTYPE_ID, AUTHTYPE, AUTH_NAME, DES, SORT) VALUES
(1, 1, '活体认证', '人脸活体识别', 1),
(2, 2, '证书认证', '数字证书认证', 2),
(3, 3, '短信认证', '短信验证码认证', 3),
(4, 4, '实名认证', '姓名与身份证号核验', 4),
(5, 5, '证照影印(原图)', '查询证件照片', 5),
(6, 6, '手机三要素', '姓名、身份证号与手机号核验', 6),
(7, 7, '银行卡认证', '姓名、身份证号与银行卡号核验', 7),
(8, 8, '支付宝认证', '支付宝实名认证', 8),
(9, 9, '个人eID', 'eID认证', 9),
(10, 10, '证照影印(复印)', '证件照片比对认证', 10),
(11, 11, '微信认证', '微信实名认证', 11),
(13, 13, '腾讯千户活体', '优图人脸核身', 13),
(14, 14, '腾讯千户二维码', '优图二维码认证', 14),
(15, 15, 'e身份认证', '网页e身份认证', 15),
(16, 16, '辅助质证照片', '两张照片比对(高清)', 16),
(17, 17, 'e身份离线认证', '线下e身份认证', 17),
(18, 18, '新二证质证', '两张照片认证', 18),
(19, 19, '手机验证码认证', '手机三要素加验证码', 19),
(20, 20, '银行卡验证码认证', '银行卡认证加验证码', 20),
(21, 21, '腾讯千户简易', '优图简易核身', 21),
(23, 23, '公安联盟活体', '公安联盟活体认证', 23),
(24, 24, '三辅质证', '三张照片比对', 24),
(25, 25, '微信识别二维码', '微信扫码认证(传图)', 25),
(26, 26, '易联支付宝认证', '易联支付宝认证', 26),
(27, 27, '易联微信认证', '易联微信认证', 27),
(28, 28, '易联QQ认证', '易联QQ认证', 28),
(29, 29, '微信快捷二维码', '微信快捷二维码扫描认证', 29),
(30, 30, 'QQ认证', 'QQ认证', 30),
(31, 31, '运营商绑卡', '手机三要素与银行卡认证', 31),
(32, 32, '高清识别证件比对', '照片与证件照比对', 32),
(33, 33, '公证实名', '公证实名认证', 33),
(34, 34, '支付宝人脸认证', '支付宝刷脸认证', 34),
(35, 35, '腾讯eID', '腾讯电子身份认证', 35),
(36, 36, '人脸三要素', '姓名、身份证号与人脸核验', 36),
(37, 37, '瑞宜银行活体认证', '银行活体认证', 37),
(38, 38, '新优图异步验证', '照片比对(异步)', 38),
(39, 39, '外国人新比对', '外国人人脸核身', 39),
(40, 40, '证照OCR识别', '证件照OCR识别', 40),
(41, 41, '优图AI完整版', '视频人脸核身(完整版)', 41),
(42, 42, '优图AI简单版', '视频人脸核身(简单版)', 42),
(43, 43, '出入境临时证件', '外国人证件核验', 43),
(44, 44, '港澳台证件', '港澳台证件核验', 44),
(45, 45, '优图小程序核身', '小程序人脸核身', 45),
(46, 46, '查询线下入库用户', '查询线下认证用户', 46),
(47, 47, '优图普通web链路', '优图H5核身', 47);

-- 身份提供方：地址指向本机替身服务器 http://127.0.0.1:8090（每家一个路径前缀）；53、60 为腾讯云SDK的 endpoint（主机:端口）
INSERT INTO IDP_INFO (IDP_ID, IDP_TYPE, IDP_SERVICE_URL, IDP_APPID, IDP_SECRET, IDP_PARAMS, IDP_PARAMS_DESC, STATE, INSERT_TIME) VALUES
(1, 1, 'http://127.0.0.1:8090/rkk', 'rkk1', 'rkkpwd1', NULL, '人口库照片查询(电信二要素)', 1, CURRENT_TIMESTAMP),
(2, 2, 'http://127.0.0.1:8090/nciic', 'nciic2', 'nciicsecret2', NULL, '公安部照片查询', 1, CURRENT_TIMESTAMP),
(3, 3, 'http://127.0.0.1:8090/cpcs', 'cpcs3', 'cpcssecret3', NULL, '中数银行卡认证', 1, CURRENT_TIMESTAMP),
(4, 4, 'http://127.0.0.1:8090/eid', 'eid4', 'eidsecret4', NULL, 'eID', 1, CURRENT_TIMESTAMP),
(5, 5, 'http://127.0.0.1:8090/chinaums', 'chinaums5', 'chinaumssecret5', NULL, '银联银行卡认证', 1, CURRENT_TIMESTAMP),
(6, 6, 'http://127.0.0.1:8090/junyu', 'junyu6', 'junyusecret6', NULL, '骏誉照片查询', 1, CURRENT_TIMESTAMP),
(7, 7, 'http://127.0.0.1:8090/junyu', 'junyu7', 'junyusecret7', NULL, '骏誉身份核查', 1, CURRENT_TIMESTAMP),
(9, 9, 'http://127.0.0.1:8090/junyu', 'junyu9', 'junyusecret9', NULL, '骏誉本地人脸识别', 1, CURRENT_TIMESTAMP),
(11, 11, 'http://127.0.0.1:8090/alipay', 'alipay11', 'alipaysecret11', NULL, '支付宝网页认证', 1, CURRENT_TIMESTAMP),
(13, 13, 'http://127.0.0.1:8090/wechat', 'wechat13', 'wechatsecret13', NULL, '微信网页认证', 1, CURRENT_TIMESTAMP),
(15, 15, 'http://127.0.0.1:8090/eshimin/', 'eshimin15', 'eshiminsecret15', '{"returnUrl":"http://127.0.0.1:8080/"}', '网页e身份认证', 1, CURRENT_TIMESTAMP),
(16, 16, 'http://127.0.0.1:8090/eshimin/', 'eshimin16', 'eshiminsecret16', '{"returnUrl":"http://127.0.0.1:8080/"}', 'APP e身份认证', 1, CURRENT_TIMESTAMP),
(17, 17, 'http://127.0.0.1:8090/youtu', 'youtu17', 'youtusecret17', 'youturesultkey17', '优图网页认证', 1, CURRENT_TIMESTAMP),
(18, 18, 'http://127.0.0.1:8090/youtu', 'youtu18', 'youtusecret18', 'youturesultkey18', '优图简易版核身', 1, CURRENT_TIMESTAMP),
(19, 19, 'http://127.0.0.1:8090/youtu/compare', 'youtu19', 'youtusecret19', NULL, '优图人脸比对', 1, CURRENT_TIMESTAMP),
(20, 20, 'http://127.0.0.1:8090/eshimin/', 'eshimin20', 'eshiminsecret20', '{"returnUrl":"http://127.0.0.1:8080/"}', '线下e身份认证', 1, CURRENT_TIMESTAMP),
(21, 21, 'http://127.0.0.1:8090/youtu', 'youtu21', 'youtusecret21', 'youturesultkey21', '优图APP认证', 1, CURRENT_TIMESTAMP),
(22, 22, 'http://127.0.0.1:8090/youtu', 'youtu22', 'youtusecret22', 'youturesultkey22', '优图简易版核身(姓名身份证)', 1, CURRENT_TIMESTAMP),
(23, 23, 'http://127.0.0.1:8090/longze', 'longze23', 'longzekey23', NULL, '龙泽', 1, CURRENT_TIMESTAMP),
(24, 24, 'http://127.0.0.1:8090/rkk/new', 'rkk24', 'rkkpwd24', NULL, '人口库新接口', 1, CURRENT_TIMESTAMP),
(29, 29, 'http://127.0.0.1:8090/longze/current', 'longze29', 'longzekey29', NULL, '龙泽二要素(证件)', 1, CURRENT_TIMESTAMP),
(30, 30, 'http://127.0.0.1:8090/longze', 'longze30', 'longzekey30', NULL, '龙泽身份核查', 1, CURRENT_TIMESTAMP),
(31, 31, 'http://127.0.0.1:8090/junyu', 'junyu31', 'junyusecret31', NULL, '骏誉人像比对', 1, CURRENT_TIMESTAMP),
(32, 32, 'http://127.0.0.1:8090/nciic', 'nciic32', 'nciicsecret32', NULL, '公安部人像比对', 1, CURRENT_TIMESTAMP),
(33, 33, 'http://127.0.0.1:8090/nciic', 'nciic33', 'nciicsecret33', NULL, '公安部身份证核查', 1, CURRENT_TIMESTAMP),
(34, 34, 'http://127.0.0.1:8090/nanjing', 'nanjing34', 'nanjingsecret34', NULL, '南京人像比对', 1, CURRENT_TIMESTAMP),
(35, 35, 'http://127.0.0.1:8090/cpcs', 'cpcs35', 'cpcssecret35', NULL, '中数手机三要素', 1, CURRENT_TIMESTAMP),
(36, 36, 'http://127.0.0.1:8090/chinaums', 'chinaums36', 'chinaumssecret36', NULL, '银联手机三要素', 1, CURRENT_TIMESTAMP),
(37, 37, 'http://127.0.0.1:8090/longze', 'longze37', 'longzekey37', NULL, '龙泽二要素', 1, CURRENT_TIMESTAMP),
(38, 38, 'http://127.0.0.1:8090/longze/mobile/main', 'longze38', 'longzekey38', NULL, '龙泽手机三要素(主)', 1, CURRENT_TIMESTAMP),
(39, 39, 'http://127.0.0.1:8090/longze/mobile/backup', 'longze39', 'longzekey39', NULL, '龙泽手机三要素(备)', 1, CURRENT_TIMESTAMP),
(40, 40, 'http://127.0.0.1:8090/longze/mobile/review', 'longze40', 'longzekey40', NULL, '龙泽手机三要素(复核)', 1, CURRENT_TIMESTAMP),
(41, 41, 'http://127.0.0.1:8090/nanjing', 'nanjing41', 'nanjingsecret41', NULL, '南京二要素', 1, CURRENT_TIMESTAMP),
(42, 42, 'http://127.0.0.1:8090/yisuo/idcard', 'yisuo42', '3945208F7B2144B13F36E38AC6D39F95889393692860B51A42FB81EF4DF7C5B8', '0409F9DF311E5421A150DD7D161E4BC5C672179FAD1833FC076BB08FF356F35020CCEA490CE26775A52DC6EA718CC1AA600AED05FBF35E084A6632F6072DA9AD13', '易所二要素', 1, CURRENT_TIMESTAMP),
(43, 43, 'http://127.0.0.1:8090/yisuo/compare', 'yisuo43', '3945208F7B2144B13F36E38AC6D39F95889393692860B51A42FB81EF4DF7C5B8', '0409F9DF311E5421A150DD7D161E4BC5C672179FAD1833FC076BB08FF356F35020CCEA490CE26775A52DC6EA718CC1AA600AED05FBF35E084A6632F6072DA9AD13', '易所人像比对', 1, CURRENT_TIMESTAMP),
(44, 44, 'http://127.0.0.1:8090/junyu', 'junyu44', 'junyusecret44', NULL, '骏誉云OCR', 1, CURRENT_TIMESTAMP),
(45, 45, 'http://127.0.0.1:8090/junyu', 'junyu45', 'junyusecret45', NULL, '骏誉视频解析', 1, CURRENT_TIMESTAMP),
(46, 46, 'http://127.0.0.1:8090/churujing', 'churujing46', 'churujingsecret46', NULL, '出入境临时证件', 1, CURRENT_TIMESTAMP),
(47, 47, 'http://127.0.0.1:8090/guoban', 'guoban47', 'guobansecret47', 'license_sn=LS0001,issuer_sno=IS0001,issuer_date=20200101,license_expire=20991231,access_id=guoban,access_key=guobankey,access_secret=guobansecret', '国办港澳台', 1, CURRENT_TIMESTAMP),
(50, 50, 'http://127.0.0.1:8090/subsystem', 'subsystem50', 'subsystemsecret50', NULL, '子系统代理', 1, CURRENT_TIMESTAMP),
(51, 51, 'http://127.0.0.1:8090/chinadatapay', 'chinadatapay51', 'chinadatapaysecret51', NULL, '中数手机三要素(12521)', 1, CURRENT_TIMESTAMP),
(52, 52, 'http://127.0.0.1:8090/junyu/video', 'junyu52', 'junyusecret52', NULL, '骏誉视频比对', 1, CURRENT_TIMESTAMP),
(53, 53, '127.0.0.1:8090', 'tencent53', 'tencentsecret53', '{"RuleId":"1","RuleIdInput":"2","RuleIdParam":"3","region":"ap-shanghai","InfoType":"0"}', '优图H5(腾讯云)', 1, CURRENT_TIMESTAMP),
(57, 57, 'http://127.0.0.1:8090/longze/mobile/second', 'longze57', 'longzekey57', NULL, '龙泽手机三要素(第二套)', 1, CURRENT_TIMESTAMP),
(58, 58, 'http://127.0.0.1:8090/junyu', 'junyu58', 'junyusecret58', NULL, '骏誉人像比对(第二套)', 1, CURRENT_TIMESTAMP),
(59, 59, 'http://127.0.0.1:8090/telecom', 'telecom59', 'telecomsecret59', NULL, '电信手机三要素', 1, CURRENT_TIMESTAMP),
(60, 60, '127.0.0.1:8090', 'tencent60', 'tencentsecret60', '{"RuleId":"1","RuleIdInput":"2","RuleIdParam":"3","region":"ap-shanghai","InfoType":"0"}', '优图SDK(腾讯云)', 1, CURRENT_TIMESTAMP),
(63, 63, 'http://127.0.0.1:8090/unicom', 'unicom63', 'unicomsecret63', NULL, '联通二要素', 1, CURRENT_TIMESTAMP),
(66, 66, 'http://127.0.0.1:8090/tencent', 'tencent66', 'tencentsecret66', NULL, '优图人像防伪', 1, CURRENT_TIMESTAMP),
(70, 70, 'http://127.0.0.1:8090/foreignerspermitb', 'permitb70', 'permitbsecret70', NULL, '外国人居留许可', 1, CURRENT_TIMESTAMP),
(71, 71, 'http://127.0.0.1:8090/greencard', 'greencard71', 'greencardsecret71', NULL, '绿卡查找与比对', 1, CURRENT_TIMESTAMP);

-- 认证方式可选的IDP（应用管理页面据此列出），与示例应用所用一致
INSERT INTO AUTH_TYPE_IDP_INFO (AUTH_TYPE, IDP_TYPE) VALUES
(1, 2),
(1, 32),
(4, 33),
(5, 33),
(6, 38),
(7, 3),
(8, 11),
(9, 4),
(10, 2),
(10, 32),
(11, 13),
(13, 17),
(15, 15),
(16, 2),
(16, 32),
(18, 2),
(18, 32),
(20, 3),
(21, 18),
(32, 2),
(32, 32),
(36, 2),
(36, 32),
(38, 2),
(38, 32),
(40, 44),
(41, 52),
(41, 53),
(43, 46),
(43, 70),
(43, 71),
(44, 47),
(45, 2),
(45, 32);

-- 系统参数：ConfigInfoUtil 中被读取的参数（CONFIG_ID 即参数编号）
INSERT INTO CONFIG_INFO (CONFIG_ID, CONFIG_TYPE, CONFIG_NAME, CONFIG_VALUE) VALUES
(101, 1, '短信发送间隔(秒)', '60'),
(102, 1, '短信验证码有效时长(秒)', '300'),
(103, 1, '短信验证码长度', '6'),
(105, 1, '短信验证码模板', '您的验证码是{0}，5分钟内有效。'),
(106, 1, '短信通知模板', '您的实名认证信息已更新。'),
(107, 1, '每日短信发送上限', '10'),
(201, 2, '产品代码:活体认证', 'PRD201'),
(202, 2, '产品代码:证书认证', 'PRD202'),
(203, 2, '产品代码:短信', 'PRD203'),
(204, 2, '产品代码:实名认证', 'PRD204'),
(205, 2, '产品代码:证照查询', 'PRD205'),
(206, 2, '产品代码:手机认证', 'PRD206'),
(207, 2, '产品代码:银行卡认证', 'PRD207'),
(208, 2, '产品代码:支付宝认证', 'PRD208'),
(209, 2, '产品代码:eID认证', 'PRD209'),
(210, 2, '产品代码:照片认证', 'PRD210'),
(211, 2, '产品代码:微信人脸核身', 'PRD211'),
(212, 2, '产品代码:微信优图核身', 'PRD212'),
(215, 2, '产品代码:e身份认证', 'PRD215'),
(216, 2, '产品代码:照片比对', 'PRD216'),
(219, 2, '产品代码:二证质证', 'PRD219'),
(230, 2, '产品代码:运营商绑卡', 'PRD230'),
(231, 2, '产品代码:高清证件比对', 'PRD231'),
(236, 2, '产品代码:人脸三要素', 'PRD236'),
(238, 2, '产品代码:异步照片比对', 'PRD238'),
(239, 2, '产品代码:外国人人脸核身', 'PRD239'),
(240, 2, '产品代码:证照OCR', 'PRD240'),
(243, 2, '产品代码:外籍证件核验', 'PRD243'),
(245, 2, '产品代码:小程序人脸核身', 'PRD245'),
(246, 2, '产品代码:离线认证查询', 'PRD246'),
(301, 3, 'CA业务系统服务地址', 'http://127.0.0.1:8090/boss'),
(302, 3, '旧应用代码对照(JSON)', '{}'),
(401, 4, '账单平台应用代码', 'security'),
(402, 4, '账单平台地址', 'http://127.0.0.1:8090/bill'),
(403, 4, '账单平台证书', NULL),
(501, 5, '文件保存目录', 'target/data/wechat'),
(502, 5, '认证日志文件目录(目录,每目录文件数)', 'target/data/authlog,1000'),
(503, 5, '未同步认证日志目录', 'target/data/unsync/'),
(504, 5, '未同步认证日志保存天数', '7'),
(601, 6, '身份证照片有效天数', '30'),
(701, 7, '人脸相似度阈值', '80'),
(801, 8, 'Bitzone服务地址', 'http://127.0.0.1:8090/bitzone'),
(802, 8, '关联关系查询地址', 'http://127.0.0.1:8090/associate'),
(803, 8, '外国人身份验证服务地址', 'http://127.0.0.1:8090/foreign'),
(901, 9, '平台SM2私钥(HEX)', '3945208F7B2144B13F36E38AC6D39F95889393692860B51A42FB81EF4DF7C5B8'),
(902, 9, '测试应用代码(不缓存)', 'demoapp'),
(903, 9, '山西CA应用代码(逗号分隔)', ''),
(904, 9, '离线认证应用代码(逗号分隔)', 'demoapp'),
(905, 9, '离线认证方式(逗号分隔)', '32'),
(906, 9, '港澳台证件核验应用代码', 'demoapp'),
(907, 9, '外国人居留许可核验应用代码', 'demoapp'),
(908, 9, '绿卡核验应用代码', 'demoapp'),
(909, 9, '境外业务产品代码', 'PRD909'),
(1001, 10, '校验测试应用认证次数(true/false)', 'false'),
(1002, 10, '出入境查询周期(秒)', '300'),
(1003, 10, '出入境查询次数上限', '10'),
(1005, 10, '小程序现场照片有效时间(秒)', '60'),
(1301, 13, '请求超时(秒)', '12');

-- 示例应用：demoapp，启用，不校验IP、不计费，开通各sp接口的认证方式（编号-IDP）；证书列留空
INSERT INTO APP_INFO (APP_ID, APP_CODE, APP_NAME, APP_PASSWD, APP_DESC, STATUS, IP_CHECK, BILL_CHECK, ACCESS_STYLE, AUTHORIZE_CHECK, OAUTH_SYSTEM_TYPE, RATE_LIMIT, PARENT_ID, INDUSTRY_ID, USER_INFO_ATTR, ALLIANCE_AUTH, AUTH_TYPE_V2, AUTH_TYPE_COUNT, APP_CERT, CERT_DN, CONTACT, TELEPHONE, EMAIL, INSERT_TIME, ORG_ID)
VALUES (1, 'demoapp', '示例应用', 'demokey', '示例应用', 1, 2, 2, 1, 2, 1, 0, 0, 0, '1,2,3,4', '1,4,7',
	'1,1-0,1-2,1-32,2,3,4,4-0,4-33,5,5-0,5-33,6,6-38,7,7-3,8,8-11,9,9-4,10,10-0,10-2,10-32,11,11-13,11-33,13,13-17,15,15-15,16,16-0,16-2,16-32,18,18-0,18-2,18-32,20,20-3,21,21-18,23,23-32,23-33,23-3,31,32,32-0,32-2,32-32,35,36,36-0,36-2,36-32,38,38-0,38-2,38-32,39,39-32,40,40-44,41,41-52,41-53,43,43-46,43-70,43-71,44,44-47,45,45-0,45-2,45-32,46',
	NULL, NULL, NULL, 'demo', '021-00000000', 'demo@example.com', CURRENT_TIMESTAMP, 1);

-- 序列从已用编号之后开始
ALTER SEQUENCE SEQ_ORGANIZATION_INFO RESTART WITH 2;
ALTER SEQUENCE SEQ_OPERATOR_INFO RESTART WITH 2;
ALTER SEQUENCE SEQ_PRIVILEGE_INFO RESTART WITH 1090104;
ALTER SEQUENCE SEQ_AuthType_info RESTART WITH 48;
ALTER SEQUENCE SEQ_IDP_INFO RESTART WITH 72;
ALTER SEQUENCE SEQ_APP_INFO RESTART WITH 2;

-- mp: login, frame, administrators
-- 管理员 admin 的替身证书（stubs/operator/admin.crt，自签名，序列号 6A0001）：登录时按序列号查找，用证书验签
UPDATE OPERATOR_INFO SET CERT = 'MIIDOjCCAiKgAwIBAgIDagABMA0GCSqGSIb3DQEBCwUAMDUxCzAJBgNVBAYTAkNOMRYwFAYDVQQKDA1TZWN1cml0eSBUZXN0MQ4wDAYDVQQDDAVhZG1pbjAeFw0yNjEyMTcwMjA3MDJaFw00NjEyMTIwMjA3MDJaMDUxCzAJBgNVBAYTAkNOMRYwFAYDVQQKDA1TZWN1cml0eSBUZXN0MQ4wDAYDVQQDDAVhZG1pbjCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAJLAndKXDAb95UQWxITNKR3KIZbvxmKfy7YQjw0+JhGBSCNpFu2jmoAvr2wjKZ7phu7M2e6AO8DXrxgGLCoYJwpANUu18GjXNbHnqCgyPD3rwAmnaO05vc4FXjJZbU8LqlW3XzlWfmUYKP3iM6q+O+tWRrr6FFzIYATE06f3DunfsQK0Bejly1kIdZMyIOeGVycWQrJzN50d36e233+8qBiwCVc9zz/DM4Syh6m9TADhYpA36yKZxx7jATuYPPpHCFQnPDVtgDWXVs2CeWuDl7XDTxrA+iHtLAqgqhGZUcnTtI0hSr1HjtAUlCHkWymaGvBnw96p6rzKdKrFV8dZFhMCAwEAAaNTMFEwHQYDVR0OBBYEFNr6JaEgVthoI2iyl/QllMMA61LlMB8GA1UdIwQYMBaAFNr6JaEgVthoI2iyl/QllMMA61LlMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADggEBABXlGoPqWHXGqwjSeTzyA7aj5xPhk3MEmG3+fmqmADbPFHhXZdd1MgoHyeAGbvbaqKmn/SX+FNEwEcSX0VDBP47sxbHJhbxpf4ZAPS00A9T8TTjopil+ZJsfIogbuyA08x5OSocQcrpSW2aNcNWp8oKhQafARgdtiDSJ6FALxEABZjQue4IWLBPfxYhiSmmTjS7G3gLzizH0vgGB+uvi8JmKKXKWNOAyAaP1vPnhJlsIicf1AexsfIiF1EgdqdCfTvSZvM4snRDxBP6zCQWLkDvNbSSv9xSICfSggIduOVSqFl3JYHbgPx7qsUqwvRDB9kHryDJzUQjUI+RawXi2ljo=', CERT_SN = '6A0001', CERT_DN = 'C=CN,O=Security Test,CN=admin', VALID_TIME = '2046-12-12 02:07:02' WHERE OPERATOR_ID = 1;
-- 信任证书链：自签名的 stubs/operator/admin2.crt 作为自身的颁发者，新增管理员时上传它可通过证书校验
INSERT INTO TRUST_CERT_CHAIN (CHAIN_ID, CHAIN_NAME, CHAIN_DESC, END_CERT, END_CERT_DN, INSERT_TIME, P7B) VALUES (6001, '管理员测试证书admin2', 'stubs/operator/admin2.crt', 'MIIDPDCCAiSgAwIBAgIDagACMA0GCSqGSIb3DQEBCwUAMDYxCzAJBgNVBAYTAkNOMRYwFAYDVQQKDA1TZWN1cml0eSBUZXN0MQ8wDQYDVQQDDAZhZG1pbjIwHhcNMjYxMjE3MDIwNzAyWhcNNDYxMjEyMDIwNzAyWjA2MQswCQYDVQQGEwJDTjEWMBQGA1UECgwNU2VjdXJpdHkgVGVzdDEPMA0GA1UEAwwGYWRtaW4yMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3uFzufWKFzsH4EoPy07Jz+0fjCcLxNdSuuEgIfLlSo2iT/1IAXi7auToJeXgPd5EPzDPhzH+3YlO2O364oHZ4fHdjDbbB/KgFs/hfeHXGKcewB/6CnfimLj3s+tNDQCRn9OGsEqCOAHlSx6L0m8vR8kAbUFAvg6M0QLs3SYHAPOrqwfY2Bgge3zHODqwDbYcnNCHzbjdesuf1ngPY6dlsYRFp7sJcG2XVS+wfkgIFsCdx+4nO8RXeXBIuXWATsgOu6HvqPfk2e0a3cbYdIXH3fWfHXyuTe2m83mYJt61irdn8nIDMXkdqXPSOszhuhiP/IVh/RTtgn6P1G7OrZx0aQIDAQABo1MwUTAdBgNVHQ4EFgQUxqYnoFUSZ7IMdacMGg3hhbVELEgwHwYDVR0jBBgwFoAUxqYnoFUSZ7IMdacMGg3hhbVELEgwDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOCAQEA3WuIG74ruTM8mjIk/fNVg8oJhc83X224g+j165J6yg0uk6/q9MiiiwJQm3MYk6uhi3UPb+3Vjk6g2MEz8Cuif9B25ymfNiGaRvQl0l2r/pc2baNF1fE7Yj3SxWIXxQM+PJAGejiiJ9j7FBFZfg7YT/o8CdTHT8yUo+J88htBdmOZzRJQinD83/HpszO8JLHFK1DsGuKVj+KA3DJhIE0PrRltR0XsSD9pQ3GrODrxKwy+jMexMJCFb3Jjf0qmRGLuleFtGwjrJd3+Xu71VAj3Q/piEZRv6s7TOZ6jgYih0OQtsfUiF0p/yHQlogbk+Bawd3IqQ/RqWEGtJYjuXomyPQ==', 'C=CN,O=Security Test,CN=admin2', CURRENT_TIMESTAMP, NULL);
-- 操作类型：登录与管理员管理各页面表单的 log 字段（actiontype）所用的值
INSERT INTO DICT_INFO_V2 (HEAD_ID, VALUE, NAME, STATUS) VALUES
('OP_TYPE', '601', '管理员登录', 1),
('OP_TYPE', '602', '查询管理员', 1),
('OP_TYPE', '603', '新增管理员', 1),
('OP_TYPE', '604', '查看管理员', 1),
('OP_TYPE', '605', '修改管理员', 1),
('OP_TYPE', '606', '变更管理员状态', 1);

-- mp: organizations, operators, applications, application IPs
-- 示例用户701对示例应用的实名认证授权（应用管理“用户授权”页面据此列出并可停用）
INSERT INTO USER_INFO (USER_ID, USER_NAME, PAPER_TYPE, PAPER_NO, MOBILEPHONE, STATUS, USER_TYPE, SOURCE_APP, INSERT_TIME) VALUES (701, '授权示例', 1, '11010519491231002X', '13800000701', 1, 1, 1, CURRENT_TIMESTAMP);
INSERT INTO USER_APP_AUTH_INFO (APP_ID, USER_ID, AUTH_TYPE, STATUS, INSERT_TIME, UPDATE_TIME) VALUES (1, 701, 4, 1, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);

-- mp: keys, server certificates, certificate chains

-- mp: auth types, identity providers, dictionary, configuration, customization files, OAuth clients

-- mp: logs, caches, statistics
-- 认证日志、多源认证日志、IDP日志、操作员日志：示例应用1在近几天和上月的记录（成功/失败、几种认证方式），供查询与统计
INSERT INTO AUTH_LOG (LOG_ID, APP_ID, ORG_ID, AUTH_TYPE, RESULT, RESULT_DESC, AUTH_TIME, USER_NAME, PAPER_NO, PAPER_TYPE, OWN_BIZSN, APP_BIZSN, CLIENT_NAME, CLIENT_TYPE, REQUEST_IP) VALUES
(NEXT VALUE FOR SEQ_AUTH_LOG, 1, 1, 4, 1, '认证成功', CURRENT_TIMESTAMP - INTERVAL '0' DAY, '张三', '11010519491231002X', 1, 'seedauth01', 'demo01', 'demo', 'web', '127.0.0.1'),
(NEXT VALUE FOR SEQ_AUTH_LOG, 1, 1, 4, 2, '姓名与身份证号不一致', CURRENT_TIMESTAMP - INTERVAL '0' DAY, '李四', '110101199003074477', 1, 'seedauth02', 'demo02', 'demo', 'web', '127.0.0.1'),
(NEXT VALUE FOR SEQ_AUTH_LOG, 1, 1, 6, 1, '认证成功', CURRENT_TIMESTAMP - INTERVAL '1' DAY, '张三', '11010519491231002X', 1, 'seedauth03', 'demo03', 'demo', 'web', '127.0.0.1'),
(NEXT VALUE FOR SEQ_AUTH_LOG, 1, 1, 7, 1, '认证成功', CURRENT_TIMESTAMP - INTERVAL '2' DAY, '王五', '110101198001010030', 1, 'seedauth04', 'demo04', 'demo', 'web', '127.0.0.1'),
(NEXT VALUE FOR SEQ_AUTH_LOG, 1, 1, 1, 2, '人脸比对不通过', CURRENT_TIMESTAMP - INTERVAL '2' DAY, '李四', '110101199003074477', 1, 'seedauth05', 'demo05', 'demo', 'web', '127.0.0.1'),
(NEXT VALUE FOR SEQ_AUTH_LOG, 1, 1, 4, 1, '认证成功', CURRENT_TIMESTAMP - INTERVAL '35' DAY, '赵六', '110101197001010019', 1, 'seedauth06', 'demo06', 'demo', 'web', '127.0.0.1'),
(NEXT VALUE FOR SEQ_AUTH_LOG, 1, 1, 6, 2, '手机号与身份不一致', CURRENT_TIMESTAMP - INTERVAL '35' DAY, '赵六', '110101197001010019', 1, 'seedauth07', 'demo07', 'demo', 'web', '127.0.0.1'),
(NEXT VALUE FOR SEQ_AUTH_LOG, 1, 1, 10, 1, '认证成功', CURRENT_TIMESTAMP - INTERVAL '40' DAY, '王五', '110101198001010030', 1, 'seedauth08', 'demo08', 'demo', 'web', '127.0.0.1');
INSERT INTO MUL_AUTH_LOG (LOG_ID, APP_ID, AUTH_LOG_TYPE, MUL_AUTH_LOG_TYPE, AUTH_LOG_IDS, RESULT, RESULT_DESC, AUTH_TIME, USER_NAME, PAPER_NO, PAPER_TYPE, OWN_BIZSN, APP_BIZSN) VALUES
(NEXT VALUE FOR SEQ_MUL_AUTH_LOG, 1, 4, 1, '1,2', 1, '认证成功', CURRENT_TIMESTAMP - INTERVAL '1' DAY, '张三', '11010519491231002X', 1, 'seedmul01', 'demomul01'),
(NEXT VALUE FOR SEQ_MUL_AUTH_LOG, 1, 4, 1, '3', 2, '认证失败', CURRENT_TIMESTAMP - INTERVAL '2' DAY, '李四', '110101199003074477', 1, 'seedmul02', 'demomul02');
INSERT INTO MUL_DETAIL_AUTH_LOG (LOG_ID, APP_ID, ORG_ID, AUTH_TYPE, RESULT, RESULT_DESC, AUTH_TIME, USER_NAME, PAPER_NO, PAPER_TYPE, OWN_BIZSN) VALUES
(NEXT VALUE FOR SEQ_MUL_DETAIL_AUTH_LOG, 1, 1, 4, 1, '认证成功', CURRENT_TIMESTAMP - INTERVAL '1' DAY, '张三', '11010519491231002X', 1, 'seedmul01'),
(NEXT VALUE FOR SEQ_MUL_DETAIL_AUTH_LOG, 1, 1, 6, 1, '认证成功', CURRENT_TIMESTAMP - INTERVAL '1' DAY, '张三', '11010519491231002X', 1, 'seedmul01'),
(NEXT VALUE FOR SEQ_MUL_DETAIL_AUTH_LOG, 1, 1, 4, 2, '姓名与身份证号不一致', CURRENT_TIMESTAMP - INTERVAL '2' DAY, '李四', '110101199003074477', 1, 'seedmul02');
INSERT INTO IDP_LOG_INFO (ID, APP_ID, IDP_TYPE, AUTH_TYPE, RET, IDP_RETURN_CODE, IDP_RETURN_DESC, INSERT_TIME, USER_NAME, ID_NO, OWN_BIZSN, REQUEST, RESPONSE) VALUES
(NEXT VALUE FOR SEQ_IDP_LOG_INFO, 1, 1, 4, 1, '0', '一致', CURRENT_TIMESTAMP - INTERVAL '0' DAY, '张三', '11010519491231002X', 'seedidp01', 'name=张三&idcard=11010519491231002X', '{"result":"0"}'),
(NEXT VALUE FOR SEQ_IDP_LOG_INFO, 1, 1, 4, 2, '1', '不一致', CURRENT_TIMESTAMP - INTERVAL '0' DAY, '李四', '110101199003074477', 'seedidp02', 'name=李四&idcard=110101199003074477', '{"result":"1"}'),
(NEXT VALUE FOR SEQ_IDP_LOG_INFO, 1, 1, 4, 1, '0', '一致', CURRENT_TIMESTAMP - INTERVAL '1' DAY, '张三', '11010519491231002X', 'seedidp03', 'name=张三&idcard=11010519491231002X', '{"result":"0"}'),
(NEXT VALUE FOR SEQ_IDP_LOG_INFO, 1, 1, 4, 1, '0', '一致', CURRENT_TIMESTAMP - INTERVAL '3' DAY, '王五', '110101198001010030', 'seedidp04', 'name=王五&idcard=110101198001010030', '{"result":"0"}'),
(NEXT VALUE FOR SEQ_IDP_LOG_INFO, 1, 1, 4, 1, '0', '一致', CURRENT_TIMESTAMP - INTERVAL '35' DAY, '赵六', '110101197001010019', 'seedidp05', 'name=赵六&idcard=110101197001010019', '{"result":"0"}'),
(NEXT VALUE FOR SEQ_IDP_LOG_INFO, 1, 1, 4, 2, '1', '不一致', CURRENT_TIMESTAMP - INTERVAL '35' DAY, '赵六', '110101197001010019', 'seedidp06', 'name=赵六&idcard=110101197001010019', '{"result":"1"}');
INSERT INTO OPERATOR_LOG (LOG_ID, OPERATOR_ID, OP_TYPE, OP_OBJECT, OP_RESULT, OP_TIME, MSG, AUDIT_STATUS) VALUES
(NEXT VALUE FOR SEQ_OPERATOR_LOG, 1, 9, '应用', 1, CURRENT_TIMESTAMP - INTERVAL '2' DAY, '修改示例应用', 1),
(NEXT VALUE FOR SEQ_OPERATOR_LOG, 1, 9, '机构', 1, CURRENT_TIMESTAMP - INTERVAL '1' DAY, '修改机构', 1),
(NEXT VALUE FOR SEQ_OPERATOR_LOG, 1, 10, '操作员日志', 1, CURRENT_TIMESTAMP, '审核操作员日志', 2);

-- mp: users, audit applications, face audit, batch authentication
-- 后台：挂子系统的应用 subsysapp（回调地址含 subSystem#替身子系统，证书同 demoapp）与它的一条认证日志，供未同步日志重发与队列推送；
-- 认证失败通知的 OAuth 客户端 failclient（失败回调到替身 /app/failnotify）
INSERT INTO APP_INFO (APP_ID, APP_CODE, APP_NAME, APP_PASSWD, APP_DESC, STATUS, IP_CHECK, BILL_CHECK, ACCESS_STYLE, AUTHORIZE_CHECK, OAUTH_SYSTEM_TYPE, RATE_LIMIT, PARENT_ID, INDUSTRY_ID, AUTH_TYPE_V2, REDIRECT_URI, APP_CERT, CERT_DN, INSERT_TIME, ORG_ID)
VALUES (1901, 'subsysapp', '子系统示例应用', 'subsyskey', '认证日志推送到子系统', 1, 2, 2, 1, 2, 1, 0, 0, 0, '4,4-33',
	'http://127.0.0.1:8090/app@subSystem#http://127.0.0.1:8090/subsystem', 'MIIDNzCCAh+gAwIBAgIUM9YtdaEyCphV4Oj9KRNFPKqO3OwwDQYJKoZIhvcNAQELBQAwKjEQMA4GA1UEAwwHZGVtb2FwcDEWMBQGA1UECgwNU2VjdXJpdHkgRGVtbzAgFw0yNjEyMTcwMjA5MDBaGA8yMTI2MTEyMzAyMDkwMFowKjEQMA4GA1UEAwwHZGVtb2FwcDEWMBQGA1UECgwNU2VjdXJpdHkgRGVtbzCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAOCxNHAiVyHH/Byiw4njsTpPlN7YFBOKfH+rG/KS0R5sjdHuluX0+hv0a7L7TrDNyaXiqWWkjINrk3i17H96Vn22jBVsBjhwXB499XR2HvUCutW4YbLXzCSYhHPHuB82CV0wtXV7JINrZiKs7NJVKrEBGcohBnorhfy1DzrI217s61hm1Ewhcpi+qP3t2WKLDq96ltfxRFm2xNTPNZ+QwvncHu4VGXIuQ9jgP9oWMKTWlwxnA19EuxTp5ZNUxpbqhNddzE6dBubrqsHV0i4XGYoCPbTDORIDq4RlQkZuVKtsaHLkoHMbHU6yQM3l/LG9vRN4iutljhAI+ixtTbo72XsCAwEAAaNTMFEwHQYDVR0OBBYEFPB+OLW5aex6vIghoZ8PPKVjEkYIMB8GA1UdIwQYMBaAFPB+OLW5aex6vIghoZ8PPKVjEkYIMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADggEBAA/tF4f10W/jnRI0cnmPK5tropDZGSFNhIhFADETK3jERro6BDw+YrOVEQBxyfkP/SHPxVG0h/t1GlYbvYLdpxDT9sDiYQdQDQOzd+O6z431B3y59d9++O2GZUN7JIGNjCgmyHZjcl/bCrYW8FOTmW9boA6Ncreag5k6xolZU/neXU1ba7l8bRuQFdNrBSdepUOHNNNwZn2oVC7apsCrVWKSGzmofXZhMcU2Db2+dljtJS+ivNEViRpolvst/dfZJnNLJlsMLAknT6s/iaIwGdn9//iPglCVx66KhT3ezfOpLm1TAeYbn76Mgpvjxm2wwuxVj4AKUbJj3CiwcjV0ERU=', 'CN=demoapp,O=Security Demo', CURRENT_TIMESTAMP, 1);
INSERT INTO AUTH_LOG (LOG_ID, APP_ID, ORG_ID, APP_BIZSN, OWN_BIZSN, USER_NAME, PAPER_TYPE, PAPER_NO, AUTH_TYPE, AUTH_TIME, RESULT, RESULT_SOURCE)
VALUES (1901, 1901, 1, 'SUB1901', 'AUTH1901', '张三', 1, '110101199003070011', 4, CURRENT_TIMESTAMP, 1, 33);
INSERT INTO OAUTH_CLIENT_DETAILS (CLIENT_ID, CLIENT_SECRET, CREATE_TIME, FAIL_REDIRECT, FAIL_REDIRECT_URI, AUTHORIZED_GRANT_TYPES, SCOPE, TRUSTED)
VALUES ('failclient', 'failsecret', CURRENT_TIMESTAMP, 1, 'http://127.0.0.1:8090/app/failnotify', 'authorization_code', 'read', 1);
-- 示例数据（编号 1101 起，序列不变）：个人用户及其认证信息、待审核的审核申请及其认证日志、待审核的人脸审核记录、带关联人的市民用户
INSERT INTO USER_INFO (USER_ID, USER_NAME, PAPER_TYPE, PAPER_NO, MOBILEPHONE, STATUS, SOURCE_WAY, INSERT_TIME, ORG_ID)
VALUES (1101, '张三', 1, '110101199003071234', '13800000001', 1, 3, CURRENT_TIMESTAMP, 1);
INSERT INTO USER_AUTH_INFO (AUTH_ID, USER_ID, AUTH_TYPE, AUTH_VALUE, AUTH_STATUS, AUTH_TIME, INSERT_TIME)
VALUES (1101, 1101, 6, '13800000001', 1, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP);
INSERT INTO AUTH_LOG (LOG_ID, APP_ID, ORG_ID, APP_BIZSN, OWN_BIZSN, USER_NAME, PAPER_TYPE, PAPER_NO, AUTH_TYPE, AUTH_TIME, RESULT, RESULT_SOURCE)
VALUES (1101, 1, 1, 'APPLY1101', 'AUTH1101', '王五', 1, '440301197805150038', 2, CURRENT_TIMESTAMP, 2, 1);
INSERT INTO AUDIT_APPLY_INFO (APPLY_ID, LOG_ID, APP_ID, ORG_ID, APP_BIZSN, USER_NAME, PAPER_TYPE, PAPER_NO, MOBILEPHONE, AUTH_TYPE, APPLY_TIME, AUDIT_STATUS)
VALUES (1101, 1101, 1, 1, 'APPLY1101', '王五', 1, '440301197805150038', '13800000003', 2, CURRENT_TIMESTAMP, 1);
INSERT INTO AUTH_AUDIT_INFO (AUDIT_ID, APP_ID, USER_NAME, PAPER_TYPE, PAPER_NO, OWN_BIZSN, AUTH_TYPE, AUTH_TIME, AUDIT_STATUS, LOG_PARAM)
VALUES (1101, 1, '赵六', 1, '320101199212123456', 'FACE1101', 13, CURRENT_TIMESTAMP, 1, '{}');
INSERT INTO CIVIL_USER_INFO (CIVIL_USER_ID, NAME, IDCARD, MOBILE, CERTTYPE, SEX, IS_AUTH_PASS, BITZONEL, syn_status, CREATE_TIME, CIVIL_PARAM)
VALUES (1101, '李四', '310101198001011234', '13800000002', 1, 1, 1, 1, 1, CURRENT_TIMESTAMP,
	'{"msg":"<root><head><code>AUTH</code></head><body><name>李四</name><photo></photo><associateName>李小四</associateName><associateIdcard>310101201501010011</associateIdcard><associateRemark>父子</associateRemark><applyDate>2026-01-01</applyDate><nationality>CHN</nationality></body></root>","flag":"1","YWTB":[{"code":"YWTB1101","pushTime":"2026-01-01 10:00:00","json":{"wardName":"李小四","wardIdcard":"310101201501010011","relationship":"父子"}}]}');

-- dev: developer portal
-- 示例开发者：登录名 demodev，密码 demopass（PASSWORD 为 SecurityUtil.makeMD5(登录名+密码)），拥有示例应用 demoapp
INSERT INTO DEVELOPER_INFO (DEVELOPER_ID, LOGIN_NAME, PASSWORD, REAL_NAME, CONTACT, TELEPHONE, EMAIL, STATUS, CREATE_TIME)
VALUES (1, 'demodev', '28d81349e91d748df38acb0e04fa2ff', 'demodev', 'demo', '021-00000000', 'demodev@example.com', 1, CURRENT_TIMESTAMP);
INSERT INTO DEVELOPER_APP_INFO (DEVELOPER_ID, APP_ID, STATUS) VALUES (1, 1, 1);
ALTER SEQUENCE SEQ_DEVELOPER_INFO RESTART WITH 2;

-- 示例应用的用户与近几天的认证日志，供开发者门户的分析与统计计数
INSERT INTO USER_INFO (USER_ID, USER_NAME, PAPER_TYPE, PAPER_NO, SOURCE_APP, SOURCE_WAY, STATUS, INSERT_TIME, ORG_ID) VALUES
(1201, '示例用户甲', 1, '110101199001010011', 1, 1, 1, CURRENT_TIMESTAMP - INTERVAL '3' DAY, 1),
(1202, '示例用户乙', 1, '310101198502020022', 1, 1, 1, CURRENT_TIMESTAMP - INTERVAL '2' DAY, 1),
(1203, '示例用户丙', 1, '440101197003030033', 1, 4, 1, CURRENT_TIMESTAMP - INTERVAL '1' DAY, 1);
INSERT INTO AUTH_LOG (LOG_ID, APP_ID, ORG_ID, USER_ID, USER_NAME, PAPER_TYPE, PAPER_NO, AUTH_TYPE, RESULT, SEX, AGE_GROUP, PROVINCE, AUTH_TIME) VALUES
(1201, 1, 1, 1201, '示例用户甲', 1, '110101199001010011', 4, 1, 1, '30-40', '北京', CURRENT_TIMESTAMP - INTERVAL '3' DAY),
(1202, 1, 1, 1201, '示例用户甲', 1, '110101199001010011', 1, 1, 1, '30-40', '北京', CURRENT_TIMESTAMP - INTERVAL '3' DAY),
(1203, 1, 1, 1202, '示例用户乙', 1, '310101198502020022', 4, 2, 2, '40-50', '上海', CURRENT_TIMESTAMP - INTERVAL '2' DAY),
(1204, 1, 1, 1202, '示例用户乙', 1, '310101198502020022', 4, 1, 2, '40-50', '上海', CURRENT_TIMESTAMP - INTERVAL '2' DAY),
(1205, 1, 1, 1203, '示例用户丙', 1, '440101197003030033', 7, 1, 1, '50-60', '广东', CURRENT_TIMESTAMP - INTERVAL '1' DAY),
(1206, 1, 1, 1203, '示例用户丙', 1, '440101197003030033', 1, 2, 1, '50-60', '广东', CURRENT_TIMESTAMP);

-- sp: core, calling application, stand-in provider server
-- 服务器密钥与证书：内部密钥编号1（私钥随程序提供，启动时由 ServerKeyInit 存入内部密钥库），SecurityUtil 用它签名与解密
INSERT INTO KEY_INFO (KEY_INFO_ID, CERT, CERT_DN, CSR, KEY_ALG, KEY_LENGTH, KEY_NUM, KEY_STORE_TYPE, STATUS) VALUES (1301, 'MIIDPTCCAiWgAwIBAgIUHijVCMiQJa671FOWS9L0nGEdEGowDQYJKoZIhvcNAQELBQAwLTEYMBYGA1UEAwwPc2VjdXJpdHktc2VydmVyMREwDwYDVQQKDAhTZWN1cml0eTAgFw0yNjEyMTcwMjA5MDBaGA8yMTI2MTEyMzAyMDkwMFowLTEYMBYGA1UEAwwPc2VjdXJpdHktc2VydmVyMREwDwYDVQQKDAhTZWN1cml0eTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMv550sYhUpjVKzBNpkb8Brm82zOdiLXyVrCOEjQ/hoxtzvucCvdLypssGI79u6pfjt59ioN+l3yC+db2jSPrsxNGiLlO3+nPEH0fTDJm0ycCuOrl+Q0fP/lPOOzxz+nWc4ht0HhUJPmWqjkaGlV+H6Or3Bd5v1ysPa+N1Y3mn8UmAyLRVCPIDpkjOn34tnBW1a7kx6WV4kgFS9tuc0TiaWROrk4+5VU8cYcqaZI/AlLcWugwB+F7c7rCG/9qJW2MGsnzCRzXi+VtfNfD1EGmBlnQfmfEo1e0z2tpTM6gIbBh1RPRKJ5sX17V5oZOarlHiOOWFneQuiqlg5kjqj1sFECAwEAAaNTMFEwHQYDVR0OBBYEFABquYnfha4c3MO6tHhvQMoohdfaMB8GA1UdIwQYMBaAFABquYnfha4c3MO6tHhvQMoohdfaMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADggEBAG3QEkALoLHSch3YXXC7mwP7QWZ4S198DBq+ym6fir261aer3FhCZJPW7m8qMlzI6PD7SeEJFOCmpysJwZ9m88UG+qtTu3SfSKRtFIi/K6KxZ1ijBGOo7YEbJsP2u/nR5+6CRQxNzHwOTag7BFUnaf6sk0uYzt/nm79vcoOCDSJ6q7/ynJLZ8DkF8dZyYH1D6SCHA+6qLUy6m+p0vKGoyC2SaKBZy670hNnuuwm/vXyCAF/9LsXMXu1tMG9IK2iySkM+IwkvJtjcKIDu6/qUY9ZL8XOo0fptoZpeuxr8ZotwVGbvjE6H3tHoy+3TdUlWD/KU1dVsENAeSdlB7rpqixI=', 'CN=security-server,O=Security', NULL, 'RSA', '2048', '1', 'SOFT', 2);
INSERT INTO SERVER_CERT_CONFIG (CERT_ID, INSERT_TIME, UPDATE_TIME, KEY_INFO_ID) VALUES (1301, CURRENT_TIMESTAMP, NULL, 1301);
-- 信任证书链：自签名的服务器证书 stubs/app/server-cert.pem 作为自身的颁发者，服务器证书页面据此校验它
INSERT INTO TRUST_CERT_CHAIN (CHAIN_ID, CHAIN_NAME, CHAIN_DESC, END_CERT, END_CERT_DN, INSERT_TIME, P7B) VALUES (1302, '服务器测试证书', 'stubs/app/server-cert.pem', 'MIIDPTCCAiWgAwIBAgIUHijVCMiQJa671FOWS9L0nGEdEGowDQYJKoZIhvcNAQELBQAwLTEYMBYGA1UEAwwPc2VjdXJpdHktc2VydmVyMREwDwYDVQQKDAhTZWN1cml0eTAgFw0yNjEyMTcwMjA5MDBaGA8yMTI2MTEyMzAyMDkwMFowLTEYMBYGA1UEAwwPc2VjdXJpdHktc2VydmVyMREwDwYDVQQKDAhTZWN1cml0eTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMv550sYhUpjVKzBNpkb8Brm82zOdiLXyVrCOEjQ/hoxtzvucCvdLypssGI79u6pfjt59ioN+l3yC+db2jSPrsxNGiLlO3+nPEH0fTDJm0ycCuOrl+Q0fP/lPOOzxz+nWc4ht0HhUJPmWqjkaGlV+H6Or3Bd5v1ysPa+N1Y3mn8UmAyLRVCPIDpkjOn34tnBW1a7kx6WV4kgFS9tuc0TiaWROrk4+5VU8cYcqaZI/AlLcWugwB+F7c7rCG/9qJW2MGsnzCRzXi+VtfNfD1EGmBlnQfmfEo1e0z2tpTM6gIbBh1RPRKJ5sX17V5oZOarlHiOOWFneQuiqlg5kjqj1sFECAwEAAaNTMFEwHQYDVR0OBBYEFABquYnfha4c3MO6tHhvQMoohdfaMB8GA1UdIwQYMBaAFABquYnfha4c3MO6tHhvQMoohdfaMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADggEBAG3QEkALoLHSch3YXXC7mwP7QWZ4S198DBq+ym6fir261aer3FhCZJPW7m8qMlzI6PD7SeEJFOCmpysJwZ9m88UG+qtTu3SfSKRtFIi/K6KxZ1ijBGOo7YEbJsP2u/nR5+6CRQxNzHwOTag7BFUnaf6sk0uYzt/nm79vcoOCDSJ6q7/ynJLZ8DkF8dZyYH1D6SCHA+6qLUy6m+p0vKGoyC2SaKBZy670hNnuuwm/vXyCAF/9LsXMXu1tMG9IK2iySkM+IwkvJtjcKIDu6/qUY9ZL8XOo0fptoZpeuxr8ZotwVGbvjE6H3tHoy+3TdUlWD/KU1dVsENAeSdlB7rpqixI=', 'CN=security-server,O=Security', CURRENT_TIMESTAMP, NULL);
-- 示例应用 demoapp 的证书（密钥对在 stubs/app/）；证照查询先查公安部照片（IDP 2）再核查（IDP 33）
UPDATE APP_INFO SET APP_CERT = 'MIIDNzCCAh+gAwIBAgIUM9YtdaEyCphV4Oj9KRNFPKqO3OwwDQYJKoZIhvcNAQELBQAwKjEQMA4GA1UEAwwHZGVtb2FwcDEWMBQGA1UECgwNU2VjdXJpdHkgRGVtbzAgFw0yNjEyMTcwMjA5MDBaGA8yMTI2MTEyMzAyMDkwMFowKjEQMA4GA1UEAwwHZGVtb2FwcDEWMBQGA1UECgwNU2VjdXJpdHkgRGVtbzCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAOCxNHAiVyHH/Byiw4njsTpPlN7YFBOKfH+rG/KS0R5sjdHuluX0+hv0a7L7TrDNyaXiqWWkjINrk3i17H96Vn22jBVsBjhwXB499XR2HvUCutW4YbLXzCSYhHPHuB82CV0wtXV7JINrZiKs7NJVKrEBGcohBnorhfy1DzrI217s61hm1Ewhcpi+qP3t2WKLDq96ltfxRFm2xNTPNZ+QwvncHu4VGXIuQ9jgP9oWMKTWlwxnA19EuxTp5ZNUxpbqhNddzE6dBubrqsHV0i4XGYoCPbTDORIDq4RlQkZuVKtsaHLkoHMbHU6yQM3l/LG9vRN4iutljhAI+ixtTbo72XsCAwEAAaNTMFEwHQYDVR0OBBYEFPB+OLW5aex6vIghoZ8PPKVjEkYIMB8GA1UdIwQYMBaAFPB+OLW5aex6vIghoZ8PPKVjEkYIMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADggEBAA/tF4f10W/jnRI0cnmPK5tropDZGSFNhIhFADETK3jERro6BDw+YrOVEQBxyfkP/SHPxVG0h/t1GlYbvYLdpxDT9sDiYQdQDQOzd+O6z431B3y59d9++O2GZUN7JIGNjCgmyHZjcl/bCrYW8FOTmW9boA6Ncreag5k6xolZU/neXU1ba7l8bRuQFdNrBSdepUOHNNNwZn2oVC7apsCrVWKSGzmofXZhMcU2Db2+dljtJS+ivNEViRpolvst/dfZJnNLJlsMLAknT6s/iaIwGdn9//iPglCVx66KhT3ezfOpLm1TAeYbn76Mgpvjxm2wwuxVj4AKUbJj3CiwcjV0ERU=', CERT_DN = 'CN=demoapp,O=Security Demo', AUTH_TYPE_V2 = REPLACE(AUTH_TYPE_V2, ',5-0,5-33,', ',5-0,5-2,5-33,') WHERE APP_ID = 1;
-- 计费应用 billapp：与 demoapp 同一证书，开启计费校验（计费平台替身总答未付费）
INSERT INTO APP_INFO (APP_ID, APP_CODE, APP_NAME, APP_PASSWD, APP_DESC, STATUS, IP_CHECK, BILL_CHECK, ACCESS_STYLE, AUTHORIZE_CHECK, OAUTH_SYSTEM_TYPE, RATE_LIMIT, PARENT_ID, INDUSTRY_ID, USER_INFO_ATTR, ALLIANCE_AUTH, AUTH_TYPE_V2, AUTH_TYPE_COUNT, APP_CERT, CERT_DN, CONTACT, TELEPHONE, EMAIL, INSERT_TIME, ORG_ID)
VALUES (1301, 'billapp', '计费示例应用', 'billkey', '开启计费校验的示例应用', 1, 2, 1, 1, 2, 1, 0, 0, 0, '1,2,3,4', NULL, '4,4-33,5,5-2,5-33,44,44-47', NULL, 'MIIDNzCCAh+gAwIBAgIUM9YtdaEyCphV4Oj9KRNFPKqO3OwwDQYJKoZIhvcNAQELBQAwKjEQMA4GA1UEAwwHZGVtb2FwcDEWMBQGA1UECgwNU2VjdXJpdHkgRGVtbzAgFw0yNjEyMTcwMjA5MDBaGA8yMTI2MTEyMzAyMDkwMFowKjEQMA4GA1UEAwwHZGVtb2FwcDEWMBQGA1UECgwNU2VjdXJpdHkgRGVtbzCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAOCxNHAiVyHH/Byiw4njsTpPlN7YFBOKfH+rG/KS0R5sjdHuluX0+hv0a7L7TrDNyaXiqWWkjINrk3i17H96Vn22jBVsBjhwXB499XR2HvUCutW4YbLXzCSYhHPHuB82CV0wtXV7JINrZiKs7NJVKrEBGcohBnorhfy1DzrI217s61hm1Ewhcpi+qP3t2WKLDq96ltfxRFm2xNTPNZ+QwvncHu4VGXIuQ9jgP9oWMKTWlwxnA19EuxTp5ZNUxpbqhNddzE6dBubrqsHV0i4XGYoCPbTDORIDq4RlQkZuVKtsaHLkoHMbHU6yQM3l/LG9vRN4iutljhAI+ixtTbo72XsCAwEAAaNTMFEwHQYDVR0OBBYEFPB+OLW5aex6vIghoZ8PPKVjEkYIMB8GA1UdIwQYMBaAFPB+OLW5aex6vIghoZ8PPKVjEkYIMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADggEBAA/tF4f10W/jnRI0cnmPK5tropDZGSFNhIhFADETK3jERro6BDw+YrOVEQBxyfkP/SHPxVG0h/t1GlYbvYLdpxDT9sDiYQdQDQOzd+O6z431B3y59d9++O2GZUN7JIGNjCgmyHZjcl/bCrYW8FOTmW9boA6Ncreag5k6xolZU/neXU1ba7l8bRuQFdNrBSdepUOHNNNwZn2oVC7apsCrVWKSGzmofXZhMcU2Db2+dljtJS+ivNEViRpolvst/dfZJnNLJlsMLAknT6s/iaIwGdn9//iPglCVx66KhT3ezfOpLm1TAeYbn76Mgpvjxm2wwuxVj4AKUbJj3CiwcjV0ERU=', 'CN=demoapp,O=Security Demo', 'demo', '021-00000000', 'demo@example.com', CURRENT_TIMESTAMP, 1);
-- 人口库（IDP 1、24）的通信证书：PKCS#12 文件（相对程序的工作目录，即项目根目录）与其口令
UPDATE IDP_INFO SET IDP_PARAMS = 'stubs/provider-server/rkk-client.p12', IDP_SECRET = 'rkkpwd' WHERE IDP_TYPE IN (1, 24);
-- 计费平台替身（stubs/provider-server）的验签证书
UPDATE CONFIG_INFO SET CONFIG_VALUE = 'MIIDNzCCAh+gAwIBAgIUYapCUZvQNo8IPaWTJuIDjfCjq3wwDQYJKoZIhvcNAQELBQAwKjEVMBMGA1UEAwwMYmlsbC1zdGFuZGluMREwDwYDVQQKDAhTZWN1cml0eTAgFw0yNjEyMTcwMjA5MDBaGA8yMTI2MTEyMzAyMDkwMFowKjEVMBMGA1UEAwwMYmlsbC1zdGFuZGluMREwDwYDVQQKDAhTZWN1cml0eTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAJqMGvWrHLYlPNht5KrC5iiV7uqs22enuIpUJ/53DgFVxVEa8cIa6vserDCuIugNAEpeYWSO0mAfd7tYz0Y4hn8avx8JI17621O+ZluRflglztC7VCW0+UmP0tnaLftgcNlG5yUv0n6A7IdESkIAifpw7KFKg4mXdKoE66Sm87TpSlZyFwAz/L7fI847VAJ1G4quM0yGU6UmO3phCbBJt3fnlxp1KxkCR8ehU3HCpnPYEPSTZYPYnw4qzTZqzZ4ylKSJbXeru+eOml0QPZkgugoFe6QffKwvkHFxR4DTVdWGxiBylgzjNcRn1vdgzGUxkH0baERFuML6+xK9hRzMwNMCAwEAAaNTMFEwHQYDVR0OBBYEFA5x6WRmDCDji8DL6vHbe1xJNfZKMB8GA1UdIwQYMBaAFA5x6WRmDCDji8DL6vHbe1xJNfZKMA8GA1UdEwEB/wQFMAMBAf8wDQYJKoZIhvcNAQELBQADggEBAFyulF+ft7lVEPtwkmCLR5jZxHznr3Q9c987Zc024coF5iYfLfF3/4Wr6wiZqos3vD9HTzVwM/jhGxgKvMszLxIiHhOCzz/wZK18zHiqZspj9mCPvCZUReDw+5t9/XxCFq+WByznQfPLKPJNmn2dopty3k00HC1wF5MMY/dvzaCI9sxsoEzqgiHi8MnR9EVX6b3AuI2krLM2QE8XNc4eyDxt5fYTdziql1WoMfzPScPh28s2tw84Iejojsfo/ovQ4RZIKCxCwqA2V5tpL4KEueKaCDJLxJc6X+ntkxXaZN/hCGJvaguPtSx6WHmafl4qyq/U8Lb1AcLUDvuYh4+351A=' WHERE CONFIG_ID = 403;

-- sp: mobile, bank card, civil check and its web service
-- 短信网关地址（SendSmsInterfaceNewImpl 读取；替身服务器 /sms/send 收下短信，/sms/last?mobile= 查看最近一条）
INSERT INTO CONFIG_INFO (CONFIG_ID, CONFIG_TYPE, CONFIG_NAME, CONFIG_VALUE) VALUES (1401, 14, '短信网关地址', 'http://127.0.0.1:8090/sms/send');
-- sp: face, photo comparison, real-name photo, OCR
-- 视频人证比对（FaceCompleteController，认证方式41）：示例应用先经视频解析（IDP 45）取人脸帧与证件正面照比对，再由公安部人像比对（IDP 32）比对该人
UPDATE APP_INFO SET AUTH_TYPE_V2 = REPLACE(AUTH_TYPE_V2, ',41,41-52,', ',41,41-45,41-32,41-52,') WHERE APP_ID = 1;
INSERT INTO AUTH_TYPE_IDP_INFO (AUTH_TYPE, IDP_TYPE) VALUES (41, 45), (41, 32);
INSERT INTO CONFIG_INFO (CONFIG_ID, CONFIG_TYPE, CONFIG_NAME, CONFIG_VALUE) VALUES (241, 2, '产品代码:视频人证比对', 'PRD241');
-- sp: Tencent, Youtu, eID
-- 腾讯云核身（IDP 53、60）：地址带 http:// 时 YoutuH5CommonApi 按 HTTP 访问，路径 /tencentcloud 为替身服务器的腾讯云入口
UPDATE IDP_INFO SET IDP_SERVICE_URL = 'http://127.0.0.1:8090/tencentcloud' WHERE IDP_TYPE IN (53, 60);
-- sp: third-party accounts, foreigners' documents, tokens, user info, subsystem sync
-- 替身服务器的测试人员张三已入库（核验后取用户信息）；李四由示例应用线下认证（认证方式32，见 CONFIG 904、905）
INSERT INTO USER_INFO (USER_ID, USER_NAME, PAPER_TYPE, PAPER_NO, MOBILEPHONE, STATUS, SOURCE_APP, INSERT_TIME, ORG_ID) VALUES (1701, '张三', 1, '110101199003070011', '13800000001', 1, 1, CURRENT_TIMESTAMP, 1);
INSERT INTO AUTH_LOG (LOG_ID, APP_ID, ORG_ID, AUTH_TYPE, RESULT, RESULT_DESC, AUTH_TIME, USER_NAME, PAPER_NO, PAPER_TYPE, OWN_BIZSN, APP_BIZSN, CLIENT_NAME, CLIENT_TYPE, REQUEST_IP) VALUES
(NEXT VALUE FOR SEQ_AUTH_LOG, 1, 1, 32, 1, '线下认证成功', CURRENT_TIMESTAMP, '李四', '310101198511200022', 1, 'seedoffline1', 'offline1', 'demo', 'web', '127.0.0.1');
-- 示例应用的回调地址（外国人证件核验的结果回调到此，README 用 nc 监听）；外国人证件核验走出入境（IDP 46）
UPDATE APP_INFO SET REDIRECT_URI = 'http://127.0.0.1:8099/callback' WHERE APP_ID = 1 AND REDIRECT_URI IS NULL;
-- 张三的微信 unionid 已绑定（认证方式11，stubs/provider-server/accounts.txt 中授权code wxcode-zhang 换得）
INSERT INTO USER_AUTH_INFO (AUTH_ID, AUTH_STATUS, AUTH_TIME, AUTH_TYPE, AUTH_VALUE, CLIENT_TYPE, INSERT_TIME, USER_ID) VALUES (1701, 2, CURRENT_TIMESTAMP, 11, 'wx-union-zhang', 'web', CURRENT_TIMESTAMP, 1701);
-- 绿卡核验应用（CONFIG 908）：外国人永久居留身份证（境外业务 OverseaOfficeController）只走绿卡人员查找（认证方式43，IDP 71）
INSERT INTO APP_INFO (APP_ID, APP_CODE, APP_NAME, APP_PASSWD, APP_DESC, STATUS, IP_CHECK, BILL_CHECK, ACCESS_STYLE, AUTHORIZE_CHECK, OAUTH_SYSTEM_TYPE, RATE_LIMIT, PARENT_ID, INDUSTRY_ID, AUTH_TYPE_V2, INSERT_TIME, ORG_ID)
VALUES (1701, 'greencardapp', '绿卡核验', 'greencardkey', '绿卡人员查找', 1, 2, 2, 1, 2, 1, 0, 0, 0, '43,43-71', CURRENT_TIMESTAMP, 1);
UPDATE CONFIG_INFO SET CONFIG_VALUE = 'greencardapp' WHERE CONFIG_ID = 908;
-- 上海B证核验应用（CONFIG 907）：外国人居留许可（境外业务 OverseaOfficeController，certType 6）只走上海B证核验（认证方式43，IDP 70）
INSERT INTO APP_INFO (APP_ID, APP_CODE, APP_NAME, APP_PASSWD, APP_DESC, STATUS, IP_CHECK, BILL_CHECK, ACCESS_STYLE, AUTHORIZE_CHECK, OAUTH_SYSTEM_TYPE, RATE_LIMIT, PARENT_ID, INDUSTRY_ID, AUTH_TYPE_V2, INSERT_TIME, ORG_ID)
VALUES (1702, 'permitbapp', '上海B证核验', 'permitbkey', '外国人居留许可核验', 1, 2, 2, 1, 2, 1, 0, 0, 0, '43,43-70', CURRENT_TIMESTAMP, 1);
UPDATE CONFIG_INFO SET CONFIG_VALUE = 'permitbapp' WHERE CONFIG_ID = 907;
-- sp: legacy interfaces, browser flows, SMS, counts
-- 计费应用 billapp 开通照片比对（认证方式16，旧接口过滤器要求认证方式含1），计费平台替身答未付费
UPDATE APP_INFO SET AUTH_TYPE_V2 = AUTH_TYPE_V2 || ',16,16-32' WHERE APP_CODE = 'billapp';

-- sp: legacy interfaces, browser flows, SMS, counts
-- 卫健委行业（INDUSTRY_ID 1）的示例应用 healthapp 与它今天的认证日志，供多源认证统计与 HealthShInit 的统计
INSERT INTO APP_INFO (APP_ID, APP_CODE, APP_NAME, APP_PASSWD, APP_DESC, STATUS, IP_CHECK, BILL_CHECK, ACCESS_STYLE, AUTHORIZE_CHECK, OAUTH_SYSTEM_TYPE, RATE_LIMIT, PARENT_ID, INDUSTRY_ID, AUTH_TYPE_V2, INSERT_TIME, ORG_ID)
VALUES (1801, 'healthapp', '卫健委示例应用', 'healthkey', '多源认证统计', 1, 2, 2, 1, 2, 1, 0, 0, 1, '4,4-33,6,6-38', CURRENT_TIMESTAMP, 1);
INSERT INTO AUTH_LOG (LOG_ID, APP_ID, ORG_ID, AUTH_TYPE, RESULT, RESULT_DESC, AUTH_TIME, USER_NAME, PAPER_NO, PAPER_TYPE, OWN_BIZSN, APP_BIZSN) VALUES
(1801, 1801, 1, 4, 1, '认证成功', CURRENT_TIMESTAMP, '张三', '110101199003070011', 1, 'seedhealth1', 'health1'),
(1802, 1801, 1, 4, 2, '姓名与身份证号不一致', CURRENT_TIMESTAMP, '李四', '310101198511200022', 1, 'seedhealth2', 'health2'),
(1803, 1801, 1, 6, 1, '认证成功', CURRENT_TIMESTAMP, '张三', '110101199003070011', 1, 'seedhealth3', 'health3'),
(1804, 1801, 1, 11, 1, '认证成功', CURRENT_TIMESTAMP, '张三', '110101199003070011', 1, 'seedhealth4', 'health4');
-- 浏览器证书认证：stubs/user/ca.crt（签发 stubs/user/user.crt）为信任证书链
INSERT INTO TRUST_CERT_CHAIN (CHAIN_ID, CHAIN_NAME, CHAIN_DESC, END_CERT, END_CERT_DN, INSERT_TIME, P7B) VALUES (1801, '用户测试CA', 'stubs/user/ca.crt', 'MIIDWjCCAkKgAwIBAgIDegABMA0GCSqGSIb3DQEBCwUAMEUxCzAJBgNVBAYTAkNOMRYwFAYDVQQKDA1TZWN1cml0eSBUZXN0MR4wHAYDVQQDDBVTZWN1cml0eSBUZXN0IFVzZXIgQ0EwHhcNMjYxMjE3MDQxMDQ5WhcNNDYxMjEyMDQxMDQ5WjBFMQswCQYDVQQGEwJDTjEWMBQGA1UECgwNU2VjdXJpdHkgVGVzdDEeMBwGA1UEAwwVU2VjdXJpdHkgVGVzdCBVc2VyIENBMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs7BDRpkJTXALQVB0H2soKGiXf0kzOcHjDLsMCe8d4EueyvxQVF9E5v0smrckk/977Mp5tt0QTyjq+nj4REnjkOfk5C4QFb4A5UFIZp7AOeaYlKzWHIqWXEOTydsDSRcfKDhnx3okv3BPju2ApIwtSPusmhzOgd00Y6tniRTajuVQWMHOxyGyhVj8G/Sk//lYKK9TSXx0yqz8CS16Dy8QljeWvAuYQtSBY1owvQ57kecALvNq2CM51Ov+M3uq5gMNS155pvhWsnHDHKEkOtBR4ohDusPn/wHsbo4QVttU1eC+z83KrIeHsocxDyhmCJLfkgDL2CK6vr7gtrL/9t1JwwIDAQABo1MwUTAdBgNVHQ4EFgQUKZTqCOOlfLK9uWNCZAx99YAoOvkwHwYDVR0jBBgwFoAUKZTqCOOlfLK9uWNCZAx99YAoOvkwDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOCAQEAGUB2C4HKkOIRYbsT8ZSwySR85Xc1sccd9VDGvKYyopXHBxlVoLaF0IRxnxTl81tRCbM5gTuCJPRO8VE0deU595KQqANrbe5Bw4Vg+sUEHZrp8tioqwNpYlDgOjxgbL7f+ZmthtjKbf3lVl1uKbaOdhx75EOW1E/Dz1tsn/ARL+E2C+GHPWdv7lrJ3exIxek64osQ1h65X3sEy767FAD7VoLq8zvsYZ7R04dhiZD/1adWfZh0mlEtaEBEnafWdUrk1kfsBhZj6YvML56abhTaCyxUSY4TE3yIFocLffzgy/mk/iaP6lEtTEUJTKUgst6DjwEk7lFjOzyVMphib/q94A==', 'C=CN,O=Security Test,CN=Security Test User CA', CURRENT_TIMESTAMP, NULL);
