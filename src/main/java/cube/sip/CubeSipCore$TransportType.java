package cube.sip;
